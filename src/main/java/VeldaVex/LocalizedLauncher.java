/*
 * Builds a Swing window from the driver's connection properties. It groups the properties into
 * tabs by category and gives each one a field. Every edit rebuilds the JDBC URL shown at the
 * bottom, and a button tests that URL. Each field registers a supplier in the values map, and
 * updateUrl reads them all and passes them to buildUrl. All widget work runs on the event thread,
 * and only the connection test runs on a background thread.
 */
package VeldaVex;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Supplier;
import javax.swing.*;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The connection-builder window: the driver's properties by category, the JDBC URL they make,
 * and a connection test.
 */
public class LocalizedLauncher {
	/**
	 * Localized texts for buttons and messages, chosen by the language tag given to the
	 * constructor.
	 */
	private final ResourceBundle labels;
	/**
	 * Property name to a supplier that reads the field's current value. Insertion order is the
	 * order the fields were created, which fixes the order of pairs in the URL.
	 */
	private final Map<String, Supplier<String>> values = new LinkedHashMap<>();
	private final JTextField urlField = new JTextField(50);

	public LocalizedLauncher(String lang) {
		labels = ResourceBundle.getBundle("VeldaVex.launcher", Locale.forLanguageTag(lang));
	}

	/**
	 * A missing display fails at once with a localized message; otherwise the window is built
	 * later on the event thread.
	 */
	public void launch() throws Exception {
		if (GraphicsEnvironment.isHeadless()) throw new Exception(labels.getString("noDisplay"));
		SwingUtilities.invokeLater(this::show);
	}

	/**
	 * The JDBC URL of the given property values: values that are empty or equal (ignoring case)
	 * to their defaults are left out; a value holding ';', a quote or outer spaces is quoted with
	 * ", an inner " doubled.
	 */
	static String buildUrl(Map<String, String> values) {
		// Pairs are joined with ';' and prefixed with urlPrefix; with nothing to add, the result
		// is just the prefix.
		StringBuilder url = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			String value = entry.getValue();
			PropertyValue property = ConnectDriverInfo.lookupProperty(entry.getKey());
			// Defaults are compared ignoring case, so "TRUE" for a default of "true" is left out;
			// names without a known property are kept unless empty.
			if (Strings.isNullOrEmpty(value) || (property != null && value.equalsIgnoreCase(property.getDefaultValue()))) continue;
			// A single quote also triggers quoting, but only double quotes are doubled. For
			// example a;b becomes "a;b" and say "hi" becomes "say ""hi""".
			if (value.indexOf(';') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\'') >= 0 || !value.equals(value.trim())) {
				value = "\"" + value.replace("\"", "\"\"") + "\"";
			}
			url.append(url.length() > 0 ? ";" : "").append(entry.getKey()).append('=').append(value);
		}
		return ConnectDriverInfo.urlPrefix + url;
	}

	private void show() {
		// Categories keep the order in which they first appear among the properties.
		Map<String, List<PropertyValue>> categories = new LinkedHashMap<>();
		for (PropertyValue property : ConnectDriverInfo.getConnectionProperties()) {
			categories.computeIfAbsent(property.getCategory(), c -> new ArrayList<>()).add(property);
		}
		JTabbedPane tabs = new JTabbedPane();
		for (Map.Entry<String, List<PropertyValue>> category : categories.entrySet()) {
			// Within a tab, rows follow each property's position, not the order of the property
			// list.
			category.getValue().sort(Comparator.comparingInt(PropertyValue::getPosition));
			JPanel panel = new JPanel(new GridBagLayout());
			for (PropertyValue property : category.getValue()) {
				JLabel label = new JLabel(property.getDisplayName());
				label.setToolTipText(property.getDescription());
				// Label in column 0 with no weight and the field in column 1 taking the extra
				// width; each add goes in a new row because gridy is left as RELATIVE.
				panel.add(label, cell(0, 0));
				panel.add(createField(property), cell(1, 1));
			}
			// An empty panel that takes all spare height, pushing the rows to the top of the tab.
			GridBagConstraints filler = cell(0, 0);
			filler.weighty = 1;
			panel.add(new JPanel(), filler);
			tabs.addTab(category.getKey(), new JScrollPane(panel));
		}

		urlField.setEditable(false);
		JButton copy = new JButton(labels.getString("copy"));
		// Selecting first is needed because copy only copies the selected text.
		copy.addActionListener(e -> { urlField.selectAll(); urlField.copy(); });
		JButton test = new JButton(labels.getString("test"));
		JPanel bottom = new JPanel(new GridBagLayout());
		bottom.add(new JLabel(labels.getString("url")), cell(0, 0));
		bottom.add(urlField, cell(1, 1));
		bottom.add(copy, cell(2, 0));
		bottom.add(test, cell(3, 0));

		JFrame frame = new JFrame(ConnectDriverInfo.getDriverInfo("Product"));
		// Wired here because the dialog needs the frame as its owner.
		test.addActionListener(e -> testConnection(frame, test));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs, BorderLayout.CENTER);
		frame.add(bottom, BorderLayout.SOUTH);
		// Fills the URL once before pack, because setting the initial values fired no listeners
		// and the field would otherwise start empty.
		updateUrl();
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** A choice for allowed values and booleans, a masked field for secrets, else a text field. */
	private JComponent createField(PropertyValue property) {
		// Booleans always get true/false; otherwise the comma-separated allowed values decide, and
		// an empty list means a free-text field.
		String choices = "Boolean".equalsIgnoreCase(property.getType()) ? "true,false" : property.getValues();
		JComponent field;
		if (choices.length() > 0) {
			JComboBox<String> box = new JComboBox<>(choices.split(","));
			// Selects the choice matching the default ignoring case; when none matches, the first
			// item stays selected.
			for (String choice : choices.split(",")) {
				if (choice.equalsIgnoreCase(property.getDefaultValue())) box.setSelectedItem(choice);
			}
			// Added after the default is selected, so the initial selection does not rebuild the
			// URL while the map lacks this entry.
			box.addActionListener(e -> updateUrl());
			values.put(property.getName(), () -> (String) box.getSelectedItem());
			field = box;
		} else {
			// A non-empty secret marker masks the field.
			JTextField text = property.getSecret().length() > 0 ? new JPasswordField(20) : new JTextField(20);
			// Set before the listener is attached, so setting the default does not trigger
			// updateUrl.
			text.setText(property.getDefaultValue());
			text.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { updateUrl(); }
				public void removeUpdate(DocumentEvent e) { updateUrl(); }
				public void changedUpdate(DocumentEvent e) { updateUrl(); }
			});
			// Read live on each call, so the URL always reflects what is typed.
			values.put(property.getName(), () -> text instanceof JPasswordField ? new String(((JPasswordField) text).getPassword()) : text.getText());
			field = text;
		}
		field.setToolTipText(property.getDescription());
		return field;
	}

	private void updateUrl() {
		Map<String, String> current = new LinkedHashMap<>();
		// Every supplier is called at update time; one change rebuilds the whole URL.
		values.forEach((name, value) -> current.put(name, value.get()));
		urlField.setText(buildUrl(current));
	}

	/** Connects in the background and shows the outcome. */
	private void testConnection(JFrame frame, JButton button) {
		// The URL is read on the event thread before the worker starts, so later edits don't
		// change a test in progress.
		String url = urlField.getText();
		// Disabled until the result is shown, so tests cannot overlap.
		button.setEnabled(false);
		new Thread(() -> {
			String message = labels.getString("success");
			int type = JOptionPane.INFORMATION_MESSAGE;
			try {
				StdinProcessor.testConnection(url);
			} catch (Exception e) {
				message = MessageFormat.format(labels.getString("failure"), e.getMessage());
				type = JOptionPane.ERROR_MESSAGE;
			}
			// Copied into effectively final locals so the lambda below can capture them.
			String text = message;
			int messageType = type;
			// The dialog and the button state are Swing calls, so they go back to the event
			// thread.
			SwingUtilities.invokeLater(() -> {
				button.setEnabled(true);
				JOptionPane.showMessageDialog(frame, text, labels.getString("test"), messageType);
			});
		}).start();
	}

	private static GridBagConstraints cell(int x, double weightx) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.weightx = weightx;
		c.anchor = GridBagConstraints.WEST;
		// Only weighted cells stretch horizontally; the others keep their preferred width and sit
		// to the left.
		c.fill = weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		c.insets = new Insets(3, 5, 3, 5);
		return c;
	}
}
