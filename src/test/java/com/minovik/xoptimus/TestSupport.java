package com.minovik.xoptimus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.minovik.xoptimus.helper.SharedProperty;

import stubs.CloudServer;

/** Shared by the tests: the app's folder, the stand-in battery, app processes, the cloud stand-in and dialogs. */
public class TestSupport {

	/**
	 * All test folders go under target, with an absolute path so child processes resolve it the
	 * same way.
	 */
	public static final File TARGET = new File("target").getAbsoluteFile();

	/** A new folder for the app (MainApp.path) of this test JVM; call it before any app class is used. */
	public static File appFolder() throws IOException {
		File dir = Files.createTempDirectory(TARGET.toPath(), "app").toFile();
		// MainApp.path is static, so it must be set before any app class reads it.
		MainApp.path = dir.getAbsolutePath();
		return dir;
	}

	/** Lays out the power-supply folder that the kernel32 stand-in reads; a null percent means no battery. */
	public static void battery(Integer percent, boolean online) throws IOException {
		Path dir = Path.of(System.getenv("XOP_POWER_SUPPLY"));
		// The folder is wiped first, so a missing BAT0 really means no battery.
		deleteTree(dir.toFile());
		Files.createDirectories(dir.resolve("AC"));
		Files.writeString(dir.resolve("AC/online"), online ? "1\n" : "0\n");
		if (percent != null) {
			Files.createDirectories(dir.resolve("BAT0"));
			Files.writeString(dir.resolve("BAT0/capacity"), percent + "\n");
		}
	}

	/** Starts the app as the README does, from a copy of its classes in appDir, with home as user.home. */
	public static Process startApp(File appDir, File home, String... props) throws IOException {
		File classes = new File(appDir, "classes");
		// The classes are copied once per folder, so a second start in the same folder reuses
		// them.
		if (!classes.exists()) {
			copyTree(new File(TARGET, "classes").toPath(), classes.toPath());
		}
		// Only target/classes is swapped for the copy; every other classpath entry is kept as it
		// is.
		String classPath = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.map(entry -> new File(entry).getAbsoluteFile().equals(new File(TARGET, "classes")) ? classes.getPath() : entry)
				.collect(Collectors.joining(File.pathSeparator));
		List<String> command = new ArrayList<>(List.of("java", "-Djna.library.path=" + System.getProperty("jna.library.path"),
				"-Duser.home=" + home));
		command.addAll(List.of(props));
		command.addAll(List.of("-cp", classPath, "com.minovik.xoptimus.MainApp"));
		// Output is appended, so the log of a second start lands after the first's.
		return new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(appDir, "app.log"))).start();
	}

	public static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		// Checks the condition before each wait and gives up once the deadline has passed; polls
		// every 250 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			Thread.sleep(250);
		}
	}

	/** The first column of the first row, or null when there is none or the database can't be read yet. */
	public static String query(File appDir, String sql) {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(appDir, "database.db"));
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			// Null both when no row exists and when the query fails.
			return rs.next() ? rs.getString(1) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (IOException e) {
			// A missing file reads as "", so callers can poll before it is written.
			return "";
		}
	}

	/** Starts the cloud stand-in on a free port and points ApiHelper at it (before ApiHelper is loaded). */
	public static CloudServer cloud(File dir) throws IOException {
		CloudServer server = new CloudServer(new File(dir, "cloud-data.json"));
		// Port 0 lets the system pick a free port.
		int port = server.start(0);
		// Must be set before ApiHelper is loaded.
		System.setProperty("xoptimus.api.url", "http://127.0.0.1:" + port + "/");
		return server;
	}

	/** A new app folder with its database, the app pointed at a new cloud stand-in. */
	public static File cloudApp() throws IOException {
		File dir = appFolder();
		cloud(dir);
		// Creates the database in the folder set by appFolder.
		com.minovik.xoptimus.database.DatabaseGenerate.main(null);
		return dir;
	}

	/** The OTP that the cloud stand-in "sent" for a temp token, read from its saved data; empty once it is used up. */
	public static String otp(File dir, String tempToken) throws IOException {
		JsonNode data = new ObjectMapper().readTree(new File(dir, "cloud-data.json"));
		return data.path("tokens").path(tempToken).path("otp").asText();
	}

	/** The OTP of the app's temp token, once the app has stored a token that is not used up (after the dialog closes). */
	public static String otp(File dir) throws InterruptedException {
		String[] otp = new String[1];
		await("an unused temp token", 10, () -> {
			try {
				// Keeps the last value read; an empty OTP means the token is missing or already
				// used.
				return !(otp[0] = otp(dir, SharedProperty.get("temp_token"))).isEmpty();
			} catch (IOException e) {
				return false;
			}
		});
		return otp[0];
	}

	public static Object field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		// Static fields are read with a null owner.
		return f.get(owner instanceof Class ? null : owner);
	}

	/** Runs an action on the Swing thread without waiting for it, as a click does. */
	public static void later(Runnable action) {
		EventQueue.invokeLater(action);
	}

	/** Clicks a button or label on the Swing thread: its action listeners and its mouse listeners. */
	public static void click(Component c) {
		later(() -> {
			if (c instanceof AbstractButton) {
				((AbstractButton) c).doClick();
			}
			for (MouseListener l : c.getMouseListeners()) {
				// Calls the listeners directly with a made-up event, because labels have no action
				// to trigger.
				l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
	}

	/** The component at a column and row of the FormLayout that holds the given sibling. */
	public static Component cell(Component sibling, int column, int row) {
		Container panel = sibling.getParent();
		// Only works inside a FormLayout; any other layout fails the cast.
		FormLayout layout = (FormLayout) panel.getLayout();
		for (Component c : panel.getComponents()) {
			CellConstraints cc = layout.getConstraints(c);
			// JGoodies cells count from 1.
			if (cc.gridX == column && cc.gridY == row) {
				return c;
			}
		}
		throw new AssertionError("nothing at " + column + ", " + row);
	}

	/** Waits for the next option pane, answers it with the given value and gives its message as text. */
	public static String answerDialog(Object value) throws InterruptedException {
		JOptionPane[] pane = new JOptionPane[1];
		// The assignment keeps the pane the wait found.
		await("a dialog", 20, () -> (pane[0] = openPane()) != null);
		Object message = pane[0].getMessage();
		// A label message is read by its text; any other message goes through String.valueOf.
		String text = message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message);
		// Setting the value closes the dialog as a real answer would, on the Swing thread.
		EventQueue.invokeLater(() -> pane[0].setValue(value));
		// Waits until a different pane, or none, is showing.
		await("the dialog to close", 10, () -> openPane() != pane[0]);
		return text;
	}

	public static String closeDialog() throws InterruptedException {
		return answerDialog(JOptionPane.OK_OPTION);
	}

	public static JOptionPane openPane() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane pane = find(w, JOptionPane.class);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	/** The label showing the given text under root, or null. */
	public static JLabel label(Component root, String text) {
		// Depth-first search; the first match found is kept.
		JLabel found = root instanceof JLabel && text.equals(((JLabel) root).getText()) ? (JLabel) root : null;
		if (found == null && root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found = found != null ? found : label(child, text);
			}
		}
		return found;
	}

	/** The record of the URLs that the stand-in browser and mail client (stubs/bin/url-record) were handed. */
	public static final File OPENED = new File(System.getenv("XOP_URL_RECORD"));

	public static String opened() {
		return read(OPENED);
	}

	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				// Files.walk lists a folder before its contents, so each folder exists before its
				// files are copied.
				Files.copy(p, to.resolve(from.relativize(p).toString()));
			}
		}
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children are removed first because File.delete fails on a folder that is not empty; a
		// failed delete is ignored.
		file.delete();
	}
}
