/*
 * Stand-in for an XOP-1 charger plug on BlueCove's emulator (run with -Dbluecove.stack=emulator
 * -Dbluecove.emu.rmiRegistryHost=localhost while com.intel.bluetooth.emu.EmuServer runs). It is
 * discoverable, offers an RFCOMM service under UUID 0x111E and logs each message it receives,
 * also to the file named by -Dxop1.record when given.
 */
package stubs;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class Xop1Device {

	public static void main(String[] args) throws IOException {
		serve(System.getProperty("xop1.record"));
	}

	public static void serve(String record) throws IOException {
		LocalDevice device = LocalDevice.getLocalDevice();
		device.setDiscoverable(DiscoveryAgent.GIAC);
		StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector
				.open("btspp://localhost:" + new UUID(0x111E) + ";name=XOP-1");
		System.out.println("XOP-1 stand-in " + device.getFriendlyName() + " (" + device.getBluetoothAddress() + ") waiting");
		while (true) {
			StreamConnection connection = notifier.acceptAndOpen();
			try (InputStream in = connection.openInputStream()) {
				byte[] buffer = new byte[1024];
				int n = in.read(buffer);
				String message = n > 0 ? new String(buffer, 0, n, StandardCharsets.UTF_8) : "";
				System.out.println("XOP-1 received: " + message);
				if (record != null) {
					try (Writer out = new FileWriter(record, true)) {
						out.write(message + "\n");
					}
				}
			} finally {
				connection.close();
			}
		}
	}
}
