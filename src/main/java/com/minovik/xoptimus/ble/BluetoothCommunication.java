/*
 * Finds nearby classic Bluetooth devices through the JSR-82 API and writes text messages to a
 * device over an RFCOMM serial link. getBluetoothDevices first calls getDevices, which blocks
 * until a general inquiry ends, then blocks again on a service search for each found device. Each
 * blocking step pairs an anonymous listener with a lock object that the listener notifies when the
 * stack reports completion. sendData is separate from discovery: it opens a btspp connection,
 * writes one message and records the outcome under "bleConnection" in SharedProperty.
 */
package com.minovik.xoptimus.ble;

import com.minovik.xoptimus.helper.SharedProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothCommunication {

    private static final Logger logger = LoggerFactory.getLogger(BluetoothCommunication.class);
    /**
     * Only service records advertising this UUID are reported by the per-device search.
     */
    private static final UUID HANDS_FREE = new UUID(0x111E);
    private static final int SERVICE_NAME_ATTRIBUTE = 0x0100;
    /**
     * Static state shared by all callers; each sendData call overwrites the URL and message.
     */
    private static String BleUrl;
    private static String Msg;

    /**
     * Runs one full discovery and discards the map; results show only in the logs.
     */
    public static void main(String[] args) {

        logger.info("Bluetooth scanning...");
        getBluetoothDevices();

    }

    /**
     * Returns a map keyed by Bluetooth address. Each list holds the friendly name and address when
     * reading them succeeds, followed by one "service name, newline, URL" entry per matching
     * record. Devices are handled one at a time, so the call costs one inquiry plus one service
     * search per device. On an error outside the name lookup, the map built so far is returned.
     */
    public static Map<String, List<String>> getBluetoothDevices() {

        UUID[] uuidSet = {HANDS_FREE};
        final Object serviceSearchCompletedEvent = new Object();
        final int[] attrIDs = {SERVICE_NAME_ATTRIBUTE};
        DiscoveryListener listener;
        Map<String, List<String>> mapReturnResult = new HashMap<>();

        try {
            listener = new DiscoveryListener() {

                @Override
                public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
                    // all the devices are sent back to this method once each one is discovered.
                    mapReturnResult.put(btDevice.getBluetoothAddress(), new ArrayList<>());
                }

                @Override
                public void inquiryCompleted(int discType) {
                    // this is called once all the devices have been return in deviceDiscovered
                    logger.info("Device Inquiry Completed");
                }

                @Override
                public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
                    // The transID corresponds to the transID returned from searchServices call
                    // servRecord contains array of service records that have been discovered for a specific

                    // loop through the service records and get URL for them
                    for (ServiceRecord record : servRecord) {
                        // Records without a connection URL are skipped; entries without a service
                        // name attribute are labelled "Unknown service".
                        String url = record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                        if (url != null) {
                            // get the hostDevice
                            RemoteDevice rd = record.getHostDevice();

                            // store the service name and the url under the device address
                            DataElement serviceName = record.getAttributeValue(SERVICE_NAME_ATTRIBUTE);
                            String serviceInfo = (serviceName != null) ? serviceName.getValue() + "\n" + url : "Unknown service" + "\n" + url;
                            mapReturnResult.computeIfAbsent(rd.getBluetoothAddress(), k -> new ArrayList<>())
                                    .add(serviceInfo);
                        }
                    }

                }

                @Override
                public void serviceSearchCompleted(int transID, int respCode) {
                    // notify the event as search for services for a specific device is completed
                    synchronized (serviceSearchCompletedEvent) {
                        // Wakes the loop below, which waits on this object after starting each
                        // search.
                        serviceSearchCompletedEvent.notifyAll();
                    }
                }
            };

            Enumeration en = getDevices().elements();
            while (en.hasMoreElements()) {
                RemoteDevice btDevice = (RemoteDevice) en.nextElement();
                // filter the devices information we need here
                List<String> listDeviceDetails = new ArrayList<>();
                // add friendly name and mac address
                try {
                    // getFriendlyName runs first, so if it throws the list stays empty; the device
                    // is still added under its address.
                    listDeviceDetails.add(btDevice.getFriendlyName(false));
                    listDeviceDetails.add(btDevice.getBluetoothAddress());
                } catch (Exception e) {
                    logger.error("1: Device Name Error: " + e.toString());
                }
                // put replaces any earlier entry before the search starts, so service entries land
                // after the name and address.
                mapReturnResult.put(btDevice.getBluetoothAddress(), listDeviceDetails);
                // end - filter the devices information we need here

                synchronized (serviceSearchCompletedEvent) {
                    // The search starts while the lock is held, so serviceSearchCompleted, which
                    // needs the same lock, cannot notify before wait releases it; otherwise the
                    // notification could be lost and the loop would block.
                    LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(
                            attrIDs,
                            uuidSet, btDevice, listener);
                    serviceSearchCompletedEvent.wait();
                }
            }

        } catch (Exception e) {
            logger.error("2: Service Search Error: " + e.toString());
        }
        return mapReturnResult;
    }

    /**
     * Returns the discovered RemoteDevice objects in discovery order, or an empty vector if the
     * inquiry cannot start or fails.
     */
    public static Vector getDevices() {
        Vector devicesDiscovered = new Vector();
        try {

            final Object inquiryCompletedEvent = new Object();

            DiscoveryListener listener = new DiscoveryListener() {

                @Override
                public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
                    devicesDiscovered.addElement(btDevice);
                }

                @Override
                public void inquiryCompleted(int discType) {
                    synchronized (inquiryCompletedEvent) {
                        inquiryCompletedEvent.notifyAll();
                    }
                }

                @Override
                public void serviceSearchCompleted(int transID, int respCode) {
                }

                @Override
                public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
                }
            };

            synchronized (inquiryCompletedEvent) {
                // Same lock-then-wait pattern as the service search; if startInquiry returns
                // false, no callback is expected and the method returns without waiting.
                boolean started = LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(DiscoveryAgent.GIAC, listener);
                if (started) {
                    inquiryCompletedEvent.wait();
                }
            }
        } catch (Exception e) {
            logger.error("3: Device Discovery Error: " + e.toString());
        }
        return devicesDiscovered;
    }

    // ========== Compressor data send (XOP-1)  ==========
    public static void sendData(String BleAddress, String Info) {
        try {
            Msg = Info;
            // Targets RFCOMM channel 1 of the given address with authentication and encryption
            // off.
            BleUrl = "btspp://" + BleAddress + ":1;authenticate=false;encrypt=false;master=false";
            StreamConnection streamConnection = null;
            OutputStream os = null;
            InputStream is = null;
            try {
                streamConnection = (StreamConnection) Connector.open(BleUrl);
                os = streamConnection.openOutputStream();
                is = streamConnection.openInputStream();

                // The message goes out as UTF-8 bytes, then the thread sleeps 200 ms before the
                // finally block closes the streams and the connection.
                os.write(Msg.getBytes(StandardCharsets.UTF_8));
                Thread.sleep(200);

            } finally {
                // Ensure that all resources are closed
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        logger.error("5: Error closing OutputStream: " + e.toString());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        logger.error("6: Error closing InputStream: " + e.toString());
                    }
                }
                // A close failure here is only logged and does not change the stored status.
                if (streamConnection != null) {
                    try {
                        streamConnection.close();
                    } catch (IOException e) {
                        logger.error("7: Error closing StreamConnection: " + e.toString());
                    }
                }
                logger.info("Bluetooth connection closed");
            }
            // Reached only when opening, writing and sleeping all succeeded; an exception from any
            // of them goes to the outer catch, which stores "0".
            SharedProperty.put("bleConnection", "1");
        } catch (Exception ex) {
            logger.error("4: Bluetooth Send Error: " + ex.toString());
            SharedProperty.put("bleConnection", "0");
        }
    }
    // ========== Compressor data send (XOP-1)  ==========
}
