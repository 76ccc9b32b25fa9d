package com.minovik.xoptimus.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.ble.BleCommunication;
import com.minovik.xoptimus.ble.BluetoothCommunication;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpecs;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dashboard {
	private static final String errorTag = "Dashboard";

	// Define the main JFrame
	public static JFrame frame;
	public static JLabel chargingStatus;
	public static DefaultListModel xop1ScanList=new DefaultListModel<>();
	public static DefaultListModel xop2ScanList=new DefaultListModel<>();
	public static JProgressBar progress;
	public static JLabel version;
	public static JLabel menuicon;
	public static JPanel Dashboard_2;
	public static JPanel LicenseExpire;
	public static JLabel BleStatusIcon;
	public static JLabel charge_dis_rate;
	static JLayeredPane layeredPane;
	static JPanel xop1ScanningPanel;
	static JLabel lblNewLabel_1_4_1;
	static JLabel BleId;
	static JLabel BleName;
	static JLabel ConfigLowLimit;
	static JLabel ConfigHighLimit;
	static JLabel ConfigLowLimit1;
	static JLabel ConfigHighLimit1;
	static JLabel fullChargeModeLabel ;
	static JLabel gamingModeLabel ;
	static JLabel smartModeLabel ;
	static JLabel ChargeIcon ;

	static JPanel License;
	private JPasswordField currentPasswordField;
	private JPasswordField newPasswordField;
	private JPasswordField confirmPasswordField;
	private JTextField SupportSubject;
	private JTextArea SupportMessage;
	private static JLabel BleId1;
	private static JLabel BleName1;
	private JList<?> listScan;

	private JList<?> listScanble;
	private JTextField xop1IdListField;
	private JTextField xop2IdListField;
	private ButtonGroup Radiogroup=new ButtonGroup();
	private JRadioButton fullChargeModeButton;
	private JRadioButton gamingModeButton;
	private JRadioButton smartModeButton;
	private JRadioButton customModeButton;
	private JPanel loadingPanel=new JPanel();
	private JTextField licenseKeyField;
	private static JPanel SelectDevice;
	private JButton deviceModel1;
	private JButton deviceModel2;
	private JPanel PairDeviceBle;
	private JButton ScanBle1;
	private JButton btnSubmitBle;
	private JLabel xop2ListTitle;
	private JLabel xop2IdTitle;
	private JLabel xop2MacTitle;
	private JLabel IconClose_ble ;
	private JPanel LicenseKeyMenu;
	private JLabel licenseLogout;

	Image fullChargeLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("100.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon fullChargeIcon = new ImageIcon(fullChargeLogo);

	Image gamingLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("game.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon gamingIcon = new ImageIcon(gamingLogo);

	Image smartLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("smart.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon smartIcon = new ImageIcon(smartLogo);

	Image fullChargeOnLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("100_1.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon fullChargeOnIcon = new ImageIcon(fullChargeOnLogo);

	Image gamingOnLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("game_1.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon gamingOnIcon = new ImageIcon(gamingOnLogo);

	Image smartOnLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("smart_1.png")).getImage()
			.getScaledInstance(50,50,Image.SCALE_SMOOTH);

	ImageIcon smartOnIcon = new ImageIcon(smartOnLogo);



	private static final Logger logger = LoggerFactory.getLogger(Dashboard.class);

	// Initialize Jackson ObjectMapper
	private static final ObjectMapper mapper = new ObjectMapper();





	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SharedProperty.put("ux","1");
					new Dashboard();
					frame.setVisible(true);
				} catch (Exception e) {
					logger.error("0:- "+e.toString());
				}
			}
		});
	}
	public static void switchPanels(JPanel panel) {
		layeredPane.removeAll();
		layeredPane.add(panel);
		layeredPane.repaint();
		layeredPane.revalidate();
	}

	public boolean BluetoothUpdate() {
		Map<String, String> item=new HashMap<>();
		item.put("value","3");
		String response= DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
		try {
			// Parse the JSON response
			JsonNode jsonObject = mapper.readTree(response);
			// Extract values from the JSON object
		    if(jsonObject.get("ble_name").toString()==null||jsonObject.get("ble_id").toString()==null||jsonObject.get("ble_name").asText().equals("null")||jsonObject.get("ble_id").asText().equals("null")) {
			return false;
		}

			// Update UI components with received data
			BleName.setText(jsonObject.get("ble_name").asText());
			BleId.setText(jsonObject.get("ble_id").asText());
			return true;

		}catch (Exception e){
			logger.error("1:- "+e.toString());
			return  false;
		}

	}
	public boolean BleUpdate() {
		Map<String, String> item=new HashMap<>();
		item.put("value","3");
		String response= DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
		try {
			// Parse the JSON response
			JsonNode jsonObject = mapper.readTree(response);
			// Extract values from the JSON object
			if(jsonObject.get("ble_name").toString()==null||jsonObject.get("ble_id").toString()==null||jsonObject.get("ble_name").asText().equals("null")||jsonObject.get("ble_id").asText().equals("null")) {
				return false;
			}

			// Update UI components with received data
			BleName1.setText(jsonObject.get("ble_name").asText());
			BleId1.setText(jsonObject.get("ble_id").asText());
			return true;

		}catch (Exception e){
			logger.error("1_1:- "+e.toString());
			return  false;
		}

	}

	// Loads the stored charge limits and mode into the UI
	public void FetchLimit(String[] args) {
		Map<String, String> item= new HashMap<>();
		item.put("value","4");
		try {
			String modeStr = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));
			JsonNode jsonObject = mapper.readTree(modeStr);
			if (jsonObject.get("low_limit") != null && jsonObject.get("high_limit") != null && jsonObject.get("charger_mode") != null) {
				try{
					ConfigLowLimit.setText(jsonObject.get("low_limit").asText());
					ConfigLowLimit1.setText(jsonObject.get("low_limit").asText());
					ConfigHighLimit.setText(jsonObject.get("high_limit").asText());
					ConfigHighLimit1.setText(jsonObject.get("high_limit").asText());

					switch (jsonObject.get("charger_mode").asText()) {
						case "1":
							fullChargeModeButton.setSelected(true);
							fullChargeModeLabel.setIcon(fullChargeOnIcon);
							gamingModeLabel.setIcon(gamingIcon);
							smartModeLabel.setIcon(smartIcon);
							break;
						case "2":
							gamingModeButton.setSelected(true);
							gamingModeLabel.setIcon(gamingOnIcon);
							fullChargeModeLabel.setIcon(fullChargeIcon);
							smartModeLabel.setIcon(smartIcon);
							break;
						case "3":
							smartModeButton.setSelected(true);
							smartModeLabel.setIcon(smartOnIcon);
							fullChargeModeLabel.setIcon(fullChargeIcon);
							gamingModeLabel.setIcon(gamingIcon);
							break;
						case "4":
							customModeButton.setSelected(true);
							smartModeLabel.setIcon(smartOnIcon);
							fullChargeModeLabel.setIcon(fullChargeIcon);
							gamingModeLabel.setIcon(gamingIcon);

							break;
					}

				}catch (Exception e){
					logger.error("2:- "+e.toString());
				}

			}

		}catch (Exception e){
			logger.error("2-1:- "+e.toString());
		}
	}
	public void XSetMode(String mode,String LowLimit,String HighLimit) {
		Map<String, String> item=new HashMap<>();
		item.put("high_limit",HighLimit);
		item.put("low_limit",LowLimit);
		item.put("charger_mode",mode);
		DatabaseUpdater.SetModes(ReferenceUtils.mapToJson(item));
		FetchLimit(null);
	}

	public int LicenseChecker(Map<String,String> item) {
		String response= DatabaseUpdater.LicenseUpdate(ReferenceUtils.mapToJson(item));
		if(response.equals("1")){
			switchPanels(Dashboard_2);
			menuicon.setVisible(true);
			return 1;
		} else if (response.equals("updated")) {
			return 2;
		}else if (response.equals("error")) {
			return 0;
		}
		else if (response.equals("3")) {
			switchPanels(LicenseExpire);
			menuicon.setVisible(false);
			return 1;
		} else if (response.equals("2")) {
			switchPanels(Dashboard_2);
			menuicon.setVisible(true);
			return 2;
		}else {
			return 3;
		}
	}
	/**
	 * Create the application.
	 */
	public Dashboard() {

		initialize();
		Map<String,String> item=new HashMap<>();
		item.put("type","2");
		LicenseChecker(item);
		FetchLimit(null);

	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		frame = new JFrame();
		try {
			frame.getContentPane().removeAll();
			frame.repaint();
		}catch (Exception e){
			logger.error("3:- "+e.toString());
		}
		frame.getContentPane().setBackground(new Color(17, 39, 53));
		frame.getContentPane().setForeground(Color.BLUE);
		frame.setBounds(100, 100, 450, 544);
		frame.setResizable(false);
		frame.setTitle("Xoptimus");
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		try {
			frame.setIconImage(new ImageIcon(Dashboard.class.getClassLoader().getResource("fav.png")).getImage());
		}catch (Exception e){
			logger.error("4:- "+e.toString());
		}
		frame.getContentPane().setLayout(null);

		layeredPane = new JLayeredPane();
		layeredPane.setBounds(40, 10, 380, 480);
		frame.getContentPane().add(layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));

		License = new JPanel();
		License.setBackground(new Color(17, 39, 53));
		layeredPane.add(License, "name_259933788111200");
		License.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("40px"),
				ColumnSpec.decode("300px:grow"),
				ColumnSpec.decode("40px"),},
				new RowSpec[] {
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("25px"),
						RowSpec.decode("25px"),
						RowSpec.decode("25px"),
						RowSpec.decode("25px:grow"),}));

		JLabel lblNewLabel_13 = new JLabel("LICENSE ACTIVATION");
		lblNewLabel_13.setForeground(Color.WHITE);
		lblNewLabel_13.setFont(new Font("Tahoma", Font.PLAIN, 25));
		lblNewLabel_13.setHorizontalAlignment(SwingConstants.CENTER);
		License.add(lblNewLabel_13, "2, 2");

		Image iconLogold = new ImageIcon(Dashboard.class.getClassLoader().getResource("link_device.jpg")).getImage()
				.getScaledInstance(240, 55,Image.SCALE_DEFAULT);
		JButton linkDevice = new JButton();
		linkDevice.setForeground(Color.WHITE);
		linkDevice.setBackground(new Color(14, 36, 49));
		linkDevice.setBackground(new Color(17, 39, 53));
		linkDevice.setIcon(new ImageIcon(iconLogold));
		linkDevice.setFocusPainted(false);
		linkDevice.setBorderPainted(false);
		License.add(linkDevice, "2, 4, fill, center");

		linkDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				xop1ScanList.removeAllElements();
				xop2ScanList.removeAllElements();
				switchPanels(SelectDevice);
			}
		});


		Image iconLogoll = new ImageIcon(Dashboard.class.getClassLoader().getResource("link_license.jpg")).getImage()
				.getScaledInstance(240, 55,Image.SCALE_DEFAULT);
		JLabel lblNewLabel_14 = new JLabel("OR");
		lblNewLabel_14.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_14.setForeground(Color.WHITE);
		lblNewLabel_14.setHorizontalAlignment(SwingConstants.CENTER);
		License.add(lblNewLabel_14, "2, 5");
		JButton licenseKey = new JButton();
		licenseKey.setForeground(Color.WHITE);
		licenseKey.setBackground(new Color(14, 36, 49));
		licenseKey.setBackground(new Color(17, 39, 53));
		licenseKey.setIcon(new ImageIcon(iconLogoll));
		licenseKey.setFocusPainted(false);
		licenseKey.setBorderPainted(false);
		License.add(licenseKey, "2, 6, fill, center");

		licenseKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				switchPanels(LicenseKeyMenu);
			}
		});


		JLabel trial_activation = new JLabel("Activate Trial");
		trial_activation.setFont(new Font("Tahoma", Font.BOLD, 12));
		trial_activation.setForeground(Color.WHITE);
		License.add(trial_activation, "2, 8, center, fill");


		trial_activation.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int confirmed =  JOptionPane.showConfirmDialog(null, "Do you want to activate trial for 90 days?", "Activate Trial", JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.YES_OPTION) {
					try {
						String resp1 = ApiHelper.TrialActivateApi();

						JsonNode jsonObject = mapper.readTree(resp1);
						if (jsonObject.get("status").asText().equals("Success")) {
							Map<String,String> item=new HashMap<>();
							JsonNode dataNode = jsonObject.get("Data");
							if (dataNode != null && dataNode.has("license_key") && dataNode.get("license_key") != null) {
								item.put("key",dataNode.get("license_key").asText());
								item.put("type","1");
								LicenseChecker(item);
								JOptionPane.showMessageDialog(null, jsonObject.get("message").toString());
								switchPanels(Dashboard_2);
								menuicon.setVisible(true);
							}
							else {
								JOptionPane.showMessageDialog(null, "Trial not active");
							}

						} else {
							JOptionPane.showMessageDialog(null, jsonObject.get("message").toString());
						}
					} catch (Exception e1) {

						logger.error("17:- " + e1.toString());
					}
				}
			}
		});
		JPanel panel_6 = new JPanel();
		panel_6.setBackground(new Color(17, 39, 53));
		License.add(panel_6, "2, 9, fill, fill");
		panel_6.setLayout(new GridLayout(0, 1, 4, 0));
     licenseLogout = new JLabel("Logout");
		License.add(licenseLogout, "2, 10");
		licenseLogout.setForeground(Color.WHITE);
		licenseLogout.setFont(new Font("Tahoma", Font.PLAIN, 17));
		licenseLogout.setHorizontalAlignment(JLabel.CENTER);

		licenseLogout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int confirmed =  JOptionPane.showConfirmDialog(null, "Are you sure you want to logout?", "Logout", JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.YES_OPTION) {
					ApiHelper.SignOutApi();
					SharedProperty.put("logged", "0");
					SharedProperty.put("ux","2");
					frame.setVisible(false);
					Login.main(null);
				}
			}
		});
		Dashboard_2 = new JPanel();
		Dashboard_2.setBorder(new EmptyBorder(0, 0, 2, 0));
		Dashboard_2.setBackground(new Color(17, 39, 53));
		layeredPane.add(Dashboard_2, "name_77768933616600");
		Dashboard_2.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("10px"),
				ColumnSpec.decode("62px"),
				ColumnSpec.decode("10px"),
				ColumnSpec.decode("62px:grow"),
				ColumnSpec.decode("10px"),
				ColumnSpec.decode("62px"),
				ColumnSpec.decode("10px"),
				ColumnSpec.decode("62px"),
				ColumnSpec.decode("10px"),
				ColumnSpec.decode("62px"),
				ColumnSpec.decode("10px"),},
				new RowSpec[] {
						RowSpec.decode("10px"),
						RowSpec.decode("10px"),
						RowSpec.decode("40px"),
						RowSpec.decode("60px"),
						RowSpec.decode("22px"),
						RowSpec.decode("150px:grow"),
						RowSpec.decode("13px"),
						RowSpec.decode("22px"),
						RowSpec.decode("13px"),
						RowSpec.decode("50px:grow"),
						RowSpec.decode("22px"),
						RowSpec.decode("60px"),}));

		JLabel lblNewLabel_2_5 = new JLabel("Xoptimus");
		lblNewLabel_2_5.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_2_5.setForeground(Color.WHITE);
		Dashboard_2.add(lblNewLabel_2_5, "2, 3, 3, 1, left, top");

		JPanel panel_5 = new JPanel();
		panel_5.setBackground(new Color(17, 39, 53));
		Dashboard_2.add(panel_5, "4, 6, 5, 2, fill, fill");
		progress = new JProgressBar();
		progress.setStringPainted(true);
		progress.setBounds(113, 152, 150, 150);
		progress.setUI(new ProgressCircleUI());
		progress.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		progress.setFont(new Font("Tahoma", Font.PLAIN, 30));
		progress.setBackground(new Color(17, 39, 53));

		progress.setForeground(new Color(0, 0, 51));

		progress.setValue(80);
		panel_5.add(progress);

		lblNewLabel_1_4_1 = new JLabel();
		lblNewLabel_1_4_1.setFont(new Font("Tempus Sans ITC", Font.BOLD, 40));
		lblNewLabel_1_4_1.setForeground(Color.WHITE);
		Dashboard_2.add(lblNewLabel_1_4_1, "6, 6, fill, fill");

		JPanel panel = new JPanel();
		panel.setBorder(null);
		panel.setBackground(new Color(0, 0, 51));
		Dashboard_2.add(panel, "2, 4, 9, 1, fill, fill");
		panel.setLayout(new GridLayout(2, 2, 0, 0));
		// Label to show start limit percentage
		JLabel lblNewLabel_2 = new JLabel("Start Limit");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_2.setHorizontalAlignment(JLabel.CENTER);
		panel.add(lblNewLabel_2);
		lblNewLabel_2.setForeground(Color.WHITE);

		// Label to show stop limit percentage
		JLabel lblNewLabel_2_1 = new JLabel("Stop Limit");
		lblNewLabel_2_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_2_1.setHorizontalAlignment(JLabel.CENTER);
		panel.add(lblNewLabel_2_1);
		lblNewLabel_2_1.setForeground(Color.WHITE);
		// Label to show start limit percentage
		ConfigLowLimit1 = new JLabel("-");
		ConfigLowLimit1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ConfigLowLimit1.setHorizontalAlignment(JLabel.CENTER);
		panel.add(ConfigLowLimit1);
		ConfigLowLimit1.setForeground(Color.WHITE);

		// Label to show stop limit percentage
		ConfigHighLimit1 = new JLabel("-");
		ConfigHighLimit1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ConfigHighLimit1.setHorizontalAlignment(JLabel.CENTER);
		panel.add(ConfigHighLimit1);
		ConfigHighLimit1.setForeground(Color.WHITE);

		Image TempiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("battemp.png")).getImage()
				.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
		ImageIcon Tempicon = new ImageIcon(TempiconLogo);


		Image HiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("bathealth.png")).getImage()
				.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
		ImageIcon Hicon = new ImageIcon(HiconLogo);
charge_dis_rate = new JLabel(" ");
charge_dis_rate.setForeground(Color.WHITE);
charge_dis_rate.setHorizontalAlignment(SwingConstants.CENTER);
charge_dis_rate.setFont(new Font("Tahoma", Font.PLAIN, 12));
		Dashboard_2.add(charge_dis_rate, "3, 8, 7, 1");

		JPanel panel_4 = new JPanel();
		panel_4.setBackground(new Color(17, 39, 53));
		Dashboard_2.add(panel_4, "2, 10, 9, 1, fill, fill");
		panel_4.setLayout(new GridLayout(0, 3, 0, 0));

		fullChargeModeLabel = new JLabel();
		fullChargeModeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_4.add(fullChargeModeLabel);
		fullChargeModeLabel.setBackground(Color.WHITE);
		fullChargeModeLabel.setIcon(fullChargeIcon);

		gamingModeLabel = new JLabel();
		gamingModeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel_4.add(gamingModeLabel);
		gamingModeLabel.setForeground(Color.WHITE);
		gamingModeLabel.setIcon(gamingIcon);

		smartModeLabel = new JLabel();
		panel_4.add(smartModeLabel);
		smartModeLabel.setForeground(Color.WHITE);
		smartModeLabel.setIcon(smartIcon);

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(new Color(0, 0, 51));
		Dashboard_2.add(panel_2, "2, 12, 9, 1, fill, fill");
		ChargeIcon =new JLabel("");
		ChargeIcon.setHorizontalAlignment(SwingConstants.CENTER);
		Image ChargeiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("charging.png")).getImage()
				.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
		ImageIcon Chargeicon1 = new ImageIcon(ChargeiconLogo);
		panel_2.setLayout(new GridLayout(2, 2, 0, 0));


		Image BleiconLogo = new ImageIcon(Dashboard.class.getClassLoader().getResource("protect.png")).getImage()
				.getScaledInstance(20, 20,Image.SCALE_SMOOTH);
		ImageIcon Bleicon1 = new ImageIcon(BleiconLogo);
		BleStatusIcon= new JLabel("");
		BleStatusIcon.setHorizontalAlignment(SwingConstants.CENTER);
		BleStatusIcon.setIcon(Bleicon1);
		panel_2.add(BleStatusIcon);
		ChargeIcon.setIcon(Chargeicon1);
		panel_2.add(ChargeIcon);
		JLabel lblNewLabel_2_2 = new JLabel("Smart Charging");
		lblNewLabel_2_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_2_2.setHorizontalAlignment(JLabel.CENTER);
		panel_2.add(lblNewLabel_2_2);
		lblNewLabel_2_2.setForeground(Color.WHITE);
		chargingStatus = new JLabel("Not Charging");

		chargingStatus.setFont(new Font("Tahoma", Font.PLAIN, 12));
		chargingStatus.setHorizontalAlignment(JLabel.CENTER);
		panel_2.add(chargingStatus);
		chargingStatus.setForeground(Color.WHITE);
		JPanel ChangePwd = new JPanel();
		ChangePwd.setBackground(new Color(17, 39, 53));
		layeredPane.add(ChangePwd, "name_77778067101900");
		ChangePwd.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("25px"),
				ColumnSpec.decode("211px"),
				ColumnSpec.decode("81px"),
				ColumnSpec.decode("38px"),
				ColumnSpec.decode("25px"),},
				new RowSpec[] {
						RowSpec.decode("20px"),
						RowSpec.decode("36px"),
						RowSpec.decode("23px"),
						RowSpec.decode("14px"),
						FormSpecs.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("20px"),
						RowSpec.decode("32px"),
						RowSpec.decode("14px"),
						FormSpecs.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("20px"),
						RowSpec.decode("43px"),
						RowSpec.decode("14px"),
						FormSpecs.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("20px"),
						RowSpec.decode("85px"),
						RowSpec.decode("40px"),}));

		JLabel lblNewLabel_12 = new JLabel("Change Password");
		lblNewLabel_12.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_12.setForeground(Color.WHITE);
		ChangePwd.add(lblNewLabel_12, "2, 2, default, top");
		currentPasswordField = new JPasswordField();
		currentPasswordField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		currentPasswordField.setForeground(Color.WHITE);
		currentPasswordField.setCaretColor(Color.WHITE);
		currentPasswordField.setColumns(10);
		currentPasswordField.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
		currentPasswordField.setBackground(new Color(17, 39, 53));
		ChangePwd.add(currentPasswordField, "2, 6, 3, 1, fill, fill");

		JLabel lblCurrentPassword = new JLabel("Current Password");
		lblCurrentPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCurrentPassword.setForeground(Color.WHITE);
		ChangePwd.add(lblCurrentPassword, "2, 4, left, top");






		Image iconLogo10 = new ImageIcon(Dashboard.class.getClassLoader().getResource("submit_button.png")).getImage()
				.getScaledInstance(180, 30,Image.SCALE_DEFAULT);
		JLabel lblNewLabel_18 = new JLabel("");
		Image iconLogo20 = new ImageIcon(Dashboard.class.getClassLoader().getResource("show.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);
		Image iconLogo21 = new ImageIcon(Dashboard.class.getClassLoader().getResource("hide.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);

		lblNewLabel_18.setIcon(new ImageIcon(iconLogo20));
		ChangePwd.add(lblNewLabel_18, "5, 6");
		JLabel lblNewLabel_21 = new JLabel("");
		lblNewLabel_21.setIcon(new ImageIcon(iconLogo20));
		ChangePwd.add(lblNewLabel_21, "5, 10");

		lblNewLabel_18.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (currentPasswordField.getEchoChar() != '\u0000') {
					currentPasswordField.setEchoChar('\0');
					lblNewLabel_18.setIcon(new ImageIcon(iconLogo21));
				} else {
					currentPasswordField.setEchoChar('\u2022');
					lblNewLabel_18.setIcon(new ImageIcon(iconLogo20));
				}
			}
		});

		lblNewLabel_21.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (newPasswordField.getEchoChar() != '\u0000') {
					newPasswordField.setEchoChar('\0');
					lblNewLabel_21.setIcon(new ImageIcon(iconLogo21));
				} else {
					newPasswordField.setEchoChar('\u2022');
					lblNewLabel_21.setIcon(new ImageIcon(iconLogo20));
				}
			}
		});





		JButton btnSubmit = new JButton();


		btnSubmit.setForeground(Color.WHITE);
		btnSubmit.setBackground(new Color(14, 36, 49));
		btnSubmit.setBackground(new Color(17, 39, 53));
		btnSubmit.setIcon(new ImageIcon(iconLogo10));
		btnSubmit.setFocusPainted(false);
		btnSubmit.setBorderPainted(false);
		ChangePwd.add(btnSubmit, "2, 16, 3, 1, center, center");
		newPasswordField = new JPasswordField();
		newPasswordField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		newPasswordField.setForeground(Color.WHITE);
		newPasswordField.setCaretColor(Color.WHITE);
		newPasswordField.setColumns(10);
		newPasswordField.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
		newPasswordField.setBackground(new Color(17, 39, 53));
		ChangePwd.add(newPasswordField, "2, 10, 3, 1, fill, fill");

		JLabel lblNewPassword = new JLabel("New Password");
		lblNewPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewPassword.setForeground(Color.WHITE);
		ChangePwd.add(lblNewPassword, "2, 8, left, top");

		confirmPasswordField = new JPasswordField();
		confirmPasswordField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		confirmPasswordField.setForeground(Color.WHITE);
		confirmPasswordField.setCaretColor(Color.WHITE);
		confirmPasswordField.setColumns(10);
		confirmPasswordField.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
		confirmPasswordField.setBackground(new Color(17, 39, 53));
		ChangePwd.add(confirmPasswordField, "2, 14, 3, 1, fill, fill");

		JLabel lblReNewPassword = new JLabel("Confirm Password");
		lblReNewPassword.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblReNewPassword.setForeground(Color.WHITE);
		ChangePwd.add(lblReNewPassword, "2, 12, fill, top");

		JLabel IconClose_2 = new JLabel();
		IconClose_2.setVerticalAlignment(SwingConstants.TOP);
		IconClose_2.setHorizontalAlignment(SwingConstants.RIGHT);


		Image iconLogo51111 = new ImageIcon(Dashboard.class.getClassLoader().getResource("cancel.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);


		ImageIcon icon51111 = new ImageIcon(iconLogo51111);
		IconClose_2.setIcon(icon51111);
		ChangePwd.add(IconClose_2, "4, 2, fill, fill");

		JPanel Menu = new JPanel();
		Menu.setBackground(new Color(17, 39, 53));
		layeredPane.add(Menu, "name_77781498571300");
		Menu.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("25px"),
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("270px"),
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("25px"),},
				new RowSpec[] {
						RowSpec.decode("20px"),
						RowSpec.decode("36px"),
						RowSpec.decode("54px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),
						RowSpec.decode("25px"),
						RowSpec.decode("18px"),}));

		Image iconLogo511 = new ImageIcon(Dashboard.class.getClassLoader().getResource("cancel.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);
		ImageIcon icon511 = new ImageIcon(iconLogo511);
		JLabel IconClose = new JLabel();
		IconClose.setVerticalAlignment(SwingConstants.TOP);
		IconClose.setHorizontalAlignment(SwingConstants.TRAILING);
		IconClose.setIcon(icon511);
		Menu.add(IconClose, "4, 2, center, fill");

		IconClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Dashboard_2);
			}
		});
		JLabel Mpairdevice = new JLabel("Add device");
		Mpairdevice.setFont(new Font("Tahoma", Font.BOLD, 14));
		Mpairdevice.setForeground(new Color(255, 255, 255));
		Menu.add(Mpairdevice, "3, 4, left, fill");


		JLabel MsetMode = new JLabel("Set Mode");
		MsetMode.setFont(new Font("Tahoma", Font.BOLD, 14));
		MsetMode.setForeground(new Color(255, 255, 255));
		Menu.add(MsetMode, "3, 6, left, fill");
		JPanel Help = new JPanel();
		Help.setBackground(new Color(17, 39, 53));
		layeredPane.add(Help, "name_259925845225200");
		Help.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("25px"),
				ColumnSpec.decode("190px"),
				ColumnSpec.decode("95px"),
				ColumnSpec.decode("45px"),
				ColumnSpec.decode("25px"),},
				new RowSpec[] {
						RowSpec.decode("20px"),
						RowSpec.decode("47px"),
						FormSpecs.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("20px"),
						RowSpec.decode("32px"),
						RowSpec.decode("30px"),
						FormSpecs.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("39px"),
						RowSpec.decode("50px"),
						RowSpec.decode("23px"),
						RowSpec.decode("75px"),}));

		JPanel About = new JPanel();
		About.setBackground(new Color(17, 39, 53));
		layeredPane.add(About, "name_259933788111200");
		About.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("25px"),
				ColumnSpec.decode("290px"),
				ColumnSpec.decode("40px"),
				ColumnSpec.decode("25px"),},
				new RowSpec[] {
						RowSpec.decode("20px"),
						RowSpec.decode("50px"),
						RowSpec.decode("75px"),
						RowSpec.decode("6px"),
						RowSpec.decode("90px"),
						RowSpec.decode("6px"),
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,}));

		JLabel Mstore = new JLabel("Xoptimus Store");
		Mstore.setFont(new Font("Tahoma", Font.BOLD, 14));
		Mstore.setForeground(Color.WHITE);
		Menu.add(Mstore, "3, 8");


		Mstore.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				if (Desktop.isDesktopSupported()) {
					Desktop desk = Desktop.getDesktop();
					String url = "https://www.shop.example/products.html";

					try {
						desk.browse(new URI(url));
					} catch (Exception e1) {
logger.error("18:- "+e1.toString());
					}
				}
			}
		});


		JLabel MchangePwd = new JLabel("Change Password");
		MchangePwd.setFont(new Font("Tahoma", Font.BOLD, 14));
		MchangePwd.setForeground(new Color(255, 255, 255));
		Menu.add(MchangePwd, "3, 10, left, center");


		MchangePwd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(ChangePwd);
			}
		});

		JLabel Mhelp = new JLabel("Help");
		Mhelp.setFont(new Font("Tahoma", Font.BOLD, 14));
		Mhelp.setForeground(new Color(255, 255, 255));
		Menu.add(Mhelp, "3, 12, left, fill");


		Mhelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Help);
			}
		});
		JLabel MAbout = new JLabel("About");
		MAbout.setFont(new Font("Tahoma", Font.BOLD, 14));
		MAbout.setForeground(new Color(255, 255, 255));
		Menu.add(MAbout, "3, 14, left, fill");

		MAbout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(About);
			}
		});

		JLabel Mlogout = new JLabel("Logout");

		Mlogout.setForeground(Color.WHITE);
		Mlogout.setFont(new Font("Tahoma", Font.BOLD, 14));
		Menu.add(Mlogout, "3, 16, left, fill");
		Mlogout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int confirmed =  JOptionPane.showConfirmDialog(null, "Are you sure you want to logout?", "Logout", JOptionPane.YES_NO_OPTION);
				if (confirmed == JOptionPane.YES_OPTION) {
					ApiHelper.SignOutApi();
					SharedProperty.put("logged", "0");
					SharedProperty.put("ux","2");
					frame.setVisible(false);
					Login.main(null);
				}

			}
		});


		JPanel PairDevice = new JPanel();
		PairDevice.setBackground(new Color(17, 39, 53));
		layeredPane.add(PairDevice, "name_77784430754800");
		PairDevice.setLayout(null);

		listScan = new JList<>(xop1ScanList);
		listScan.setFont(new Font("Tahoma", Font.PLAIN, 12));

		listScan.setBounds(10, 60, 363, 188);
		PairDevice.add(listScan);

		JButton ScanBle = new JButton("Scan");
		ScanBle.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ScanBle.setForeground(Color.WHITE);
		ScanBle.setBackground(new Color(14, 36, 49));
		ScanBle.setBounds(39, 284, 89, 23);
		PairDevice.add(ScanBle);

		JButton btnSubmit_2 = new JButton("Submit");
		btnSubmit_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnSubmit_2.setForeground(Color.WHITE);
		btnSubmit_2.setBackground(new Color(14, 36, 49));

		btnSubmit_2.setBounds(193, 284, 89, 23);
		btnSubmit_2.hide();

		PairDevice.add(btnSubmit_2);

		JLabel lblNewLabel = new JLabel("Nearby devices");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel.setForeground(new Color(255, 255, 255));
		lblNewLabel.setBounds(10, 20, 172, 26);
		PairDevice.add(lblNewLabel);

		xop1IdListField = new JTextField();
		xop1IdListField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		xop1IdListField.setBounds(32, 412, 297, 19);
		PairDevice.add(xop1IdListField);
		xop1IdListField.setColumns(10);

		JLabel lblNewLabel_3 = new JLabel("Device id");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_3.setForeground(Color.WHITE);
		lblNewLabel_3.setBounds(39, 333, 160, 13);
		PairDevice.add(lblNewLabel_3);

		JLabel lblNewLabel_3_1 = new JLabel("Device mac");
		lblNewLabel_3_1.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_3_1.setForeground(Color.WHITE);
		lblNewLabel_3_1.setBounds(39, 366, 160, 13);
		PairDevice.add(lblNewLabel_3_1);

		BleName = new JLabel("-");
		BleName.setFont(new Font("Tahoma", Font.PLAIN, 12));
		BleName.setForeground(Color.WHITE);
		BleName.setBounds(193, 333, 160, 13);
		PairDevice.add(BleName);

		BleId = new JLabel("-");
		BleId.setFont(new Font("Tahoma", Font.PLAIN, 12));
		BleId.setForeground(Color.WHITE);
		BleId.setBounds(193, 366, 160, 13);
		PairDevice.add(BleId);

		JLabel IconClose_3 = new JLabel();
		IconClose_3.setBounds(335, 20, 46, 36);
		Image iconLogo51 = new ImageIcon(Dashboard.class.getClassLoader().getResource("cancel.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);
		ImageIcon icon51 = new ImageIcon(iconLogo51);
		IconClose_3.setIcon(icon51);

		PairDevice.add(IconClose_3);



		xop1ScanningPanel = new JPanel();
		xop1ScanningPanel.setForeground(Color.BLACK);
		xop1ScanningPanel.setBackground(Color.WHITE);
		xop1ScanningPanel.setVisible(false);
		xop1ScanningPanel.setBounds(10,60,363,188);
		xop1ScanningPanel.setLayout(new FormLayout(new ColumnSpec[] { ColumnSpec.decode("61px"), ColumnSpec.decode("241px"), ColumnSpec.decode("61px"), }, new RowSpec[] { RowSpec.decode("15px"), RowSpec.decode("100px"), RowSpec.decode("15px"), RowSpec.decode("20px"), RowSpec.decode("15px"), }));
		ImageIcon loadLogo1=new ImageIcon(Dashboard.class.getClassLoader().getResource("spinner.gif"));

		JLabel label_load = new JLabel(loadLogo1);

		xop1ScanningPanel.add(label_load,"2, 2, fill, fill");
		JLabel lblScanningForNearby_2 = new JLabel("Scanning for nearby devices");
		lblScanningForNearby_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblScanningForNearby_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblScanningForNearby_2.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblScanningForNearby_2.setForeground(Color.BLACK);
		lblScanningForNearby_2.setBackground(Color.WHITE);
		lblScanningForNearby_2.setHorizontalTextPosition(SwingConstants.CENTER);
		lblScanningForNearby_2.setVisible(true);
		xop1ScanningPanel.add(lblScanningForNearby_2,"2, 4, fill, fill");

		PairDevice.add(xop1ScanningPanel);
		xop1IdListField.hide();
		JPanel SetMode = new JPanel();
		SetMode.setBackground(new Color(17, 39, 53));
		SetMode.setForeground(Color.BLACK);
		layeredPane.add(SetMode, "name_90818294823400");
		SetMode.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("25px"),
				ColumnSpec.decode("135px"),
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("135px"),
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("25px"),},
				new RowSpec[] {
						RowSpec.decode("20px"),
						RowSpec.decode("36px"),
						RowSpec.decode("15px"),
						RowSpec.decode("62px"),
						RowSpec.decode("35px"),
						RowSpec.decode("14px"),
						FormSpecs.PARAGRAPH_GAP_ROWSPEC,
						RowSpec.decode("23px"),
						FormSpecs.PARAGRAPH_GAP_ROWSPEC,
						RowSpec.decode("23px"),
						FormSpecs.PARAGRAPH_GAP_ROWSPEC,
						RowSpec.decode("23px"),
						RowSpec.decode("21px"),
						RowSpec.decode("23px"),}));

		JLabel lblNewLabel_8 = new JLabel("Set Mode");
		lblNewLabel_8.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_8.setForeground(Color.WHITE);
		SetMode.add(lblNewLabel_8, "2, 2, default, top");



		JLabel IconClose_4 = new JLabel();
		IconClose_4.setHorizontalAlignment(SwingConstants.RIGHT);
		IconClose_4.setVerticalAlignment(SwingConstants.TOP);

		IconClose_4.setIcon(icon511);
		SetMode.add(IconClose_4, "5, 2, right, fill");
		IconClose_4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Dashboard_2);
			}
		});

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(new Color(0, 0, 51));
		SetMode.add(panel_1, "2, 4, 3, 1, fill, fill");
		panel_1.setLayout(new GridLayout(2, 2, 0, 0));

		JLabel lblNewLabel_4 = new JLabel("Start Limit");
		lblNewLabel_4.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_4.setForeground(new Color(255, 255, 255));
		panel_1.add(lblNewLabel_4);

		JLabel lblNewLabel_4_1 = new JLabel("Stop Limit");
		lblNewLabel_4_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4_1.setHorizontalAlignment(SwingConstants.CENTER);

		panel_1.add(lblNewLabel_4_1);
		lblNewLabel_4_1.setForeground(new Color(255, 255, 255));

		ConfigLowLimit = new JLabel("40");
		ConfigLowLimit.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ConfigLowLimit.setHorizontalAlignment(SwingConstants.CENTER);
		ConfigLowLimit.setForeground(new Color(255, 255, 255));
		panel_1.add(ConfigLowLimit);

		ConfigHighLimit = new JLabel("80");
		ConfigHighLimit.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ConfigHighLimit.setHorizontalAlignment(SwingConstants.CENTER);
		ConfigHighLimit.setForeground(new Color(255, 255, 255));
		panel_1.add(ConfigHighLimit);

		JLabel lblNewLabel_4_4 = new JLabel("Choose Mode?");
		lblNewLabel_4_4.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_4_4.setForeground(new Color(255, 255, 255));
		SetMode.add(lblNewLabel_4_4, "2, 6, left, top");

		JLabel lblNewLabel_4_5 = new JLabel("Full charger mode");
		lblNewLabel_4_5.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4_5.setForeground(new Color(255, 255, 255));
		SetMode.add(lblNewLabel_4_5, "2, 8, left, center");



		JLabel lblNewLabel_4_6 = new JLabel("Gaming mode");
		lblNewLabel_4_6.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4_6.setForeground(new Color(255, 255, 255));
		SetMode.add(lblNewLabel_4_6, "2, 10, left, center");

		JLabel lblNewLabel_4_7 = new JLabel("Smart mode");
		lblNewLabel_4_7.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4_7.setForeground(new Color(255, 255, 255));
		SetMode.add(lblNewLabel_4_7, "2, 12, left, center");

		 fullChargeModeButton = new JRadioButton("");
		fullChargeModeButton.setBackground(new Color(17, 39, 53));

		SetMode.add(fullChargeModeButton, "4, 8, fill, fill");


		 gamingModeButton = new JRadioButton("");
		gamingModeButton.setBackground(new Color(17, 39, 53));
		SetMode.add(gamingModeButton, "4, 10, fill, fill");

		 smartModeButton = new JRadioButton("");
		smartModeButton.setBackground(new Color(17, 39, 53));
		smartModeButton.setForeground(Color.BLACK);
		SetMode.add(smartModeButton, "4, 12, fill, fill");

		JLabel lblNewLabel_4_7_1 = new JLabel("Custom mode");
		lblNewLabel_4_7_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_4_7_1.setForeground(Color.WHITE);
		SetMode.add(lblNewLabel_4_7_1, "2, 14, left, center");

		 customModeButton = new JRadioButton("");
		customModeButton.setForeground(Color.BLACK);
		customModeButton.setBackground(new Color(17, 39, 53));

		SetMode.add(customModeButton,"4, 14, fill, fill");
		JLabel IconClose_5 = new JLabel();
		IconClose_5.setVerticalAlignment(SwingConstants.TOP);
		IconClose_5.setHorizontalAlignment(SwingConstants.RIGHT);




		JLabel lblNewLabel_10 = new JLabel("Contact Us");
		lblNewLabel_10.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNewLabel_10.setForeground(Color.WHITE);
		Help.add(lblNewLabel_10, "2, 2, default, top");

		IconClose_5.setIcon(icon511);
		Help.add(IconClose_5, "4, 2, right, top");

		JLabel lblSubject = new JLabel("Subject");
		lblSubject.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblSubject.setVerticalAlignment(SwingConstants.TOP);
		lblSubject.setForeground(Color.WHITE);
		Help.add(lblSubject, "2, 5, fill, top");

		SupportSubject = new JTextField();
		SupportSubject.setFont(new Font("Tahoma", Font.PLAIN, 12));
		SupportSubject.setForeground(Color.BLACK);
		SupportSubject.setCaretColor(Color.BLACK);
		SupportSubject.setColumns(10);
		SupportSubject.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
		SupportSubject.setBackground(Color.WHITE);
		Help.add(SupportSubject, "2, 6, 3, 1, fill, fill");

		JLabel lblMessage = new JLabel("Message");
		lblMessage.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblMessage.setForeground(Color.WHITE);
		Help.add(lblMessage, "2, 8, fill, top");

		SupportMessage = new JTextArea();
		SupportMessage.setFont(new Font("Tahoma", Font.PLAIN, 12));
		SupportMessage.setForeground(Color.BLACK);
		SupportMessage.setCaretColor(Color.BLACK);
		SupportMessage.setColumns(10);
		SupportMessage.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
		SupportMessage.setBackground(Color.WHITE);
		Help.add(SupportMessage, "2, 9, 3, 1, fill, fill");

		JButton SupportBtn = new JButton();

		SupportBtn.setForeground(Color.WHITE);
		SupportBtn.setBackground(new Color(17, 39, 53));
		SupportBtn.setIcon(new ImageIcon(iconLogo10));
		SupportBtn.setFocusPainted(false);
		SupportBtn.setBorderPainted(false);
		Help.add(SupportBtn, "2, 11, 3, 1, center, center");

		SupportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try
				{
					String resp = ApiHelper.ContactSupportApi(SupportSubject.getText(),SupportMessage.getText());

					// Use Jackson to parse JSON response
					JsonNode jsonObject = mapper.readTree(resp);
					if (jsonObject.get("status").asText().equals("Success"))
					{
						JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
						switchPanels(Dashboard_2);
					}
					else
					{
						JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
					}
				}
				catch (Exception e1)
				{
					logger.error("5:- "+e1.toString());
				}
			}
		});






		Image iconLogo9 = new ImageIcon(Dashboard.class.getClassLoader().getResource("flogo.png")).getImage()
				.getScaledInstance(340, 90,Image.SCALE_DEFAULT);
		ImageIcon icon9 = new ImageIcon(iconLogo9);



		JLabel lblNewLabel_11 = new JLabel("About");
		lblNewLabel_11.setFont(new Font("Times New Roman", Font.BOLD, 15));
		lblNewLabel_11.setForeground(Color.WHITE);
		About.add(lblNewLabel_11, "2, 2, default, top");

		JLabel IconClose_6 = new JLabel();
		IconClose_6.setVerticalAlignment(SwingConstants.BOTTOM);
		IconClose_6.setHorizontalAlignment(SwingConstants.RIGHT);
		IconClose_6.setIcon(icon511);
		About.add(IconClose_6, "3, 2, right, top");

		IconClose_6.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Dashboard_2);
			}
		});
		JLabel lblNewLabel_9 = new JLabel("");
		lblNewLabel_9.setIcon(icon9);
		About.add(lblNewLabel_9, "2, 5, 2, 1, left, center");

		version = new JLabel("v-1.22");
		version.setForeground(new Color(255, 255, 255));
		About.add(version, "2, 21, 2, 1, center, center");

		JLabel lblNewLabel_7 = new JLabel("From");
		lblNewLabel_7.setForeground(new Color(255, 255, 255));
		About.add(lblNewLabel_7, "2, 23, 2, 1, center, center");

		JLabel lblNewLabel_6 = new JLabel("Acme Labs");
		lblNewLabel_6.setForeground(new Color(255, 255, 255));
		About.add(lblNewLabel_6, "2, 25, 2, 1, center, center");

		JLabel lblNewLabel_5 = new JLabel("Made In India");
		lblNewLabel_5.setForeground(Color.WHITE);
		About.add(lblNewLabel_5, "2, 27, 2, 1, center, center");




		LicenseKeyMenu = new JPanel();
		LicenseKeyMenu.setBackground(new Color(17, 39, 53));
		LicenseKeyMenu.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("300px:grow"),
				ColumnSpec.decode("50px"),},
				new RowSpec[] {
						RowSpec.decode("75px"),
						RowSpec.decode("75px"),
						RowSpec.decode("75px"),
						RowSpec.decode("75px"),
						RowSpec.decode("75px"),}));

		JLabel lblNewLabel_15 = new JLabel("Activate license");
		lblNewLabel_15.setForeground(Color.WHITE);
		lblNewLabel_15.setFont(new Font("Tahoma", Font.PLAIN, 18));
		lblNewLabel_15.setHorizontalAlignment(SwingConstants.CENTER);
		LicenseKeyMenu.add(lblNewLabel_15, "2, 1");

JLabel IconClose_lk = new JLabel();

		IconClose_lk.setHorizontalAlignment(SwingConstants.RIGHT);

		IconClose_lk.setIcon(icon511);
		LicenseKeyMenu.add(IconClose_lk, "3, 1, center, center");

		IconClose_lk.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(License);
			}
		});

		JLabel lblNewLabel_16 = new JLabel("Please enter the license key");
		lblNewLabel_16.setVerticalAlignment(SwingConstants.BOTTOM);
		lblNewLabel_16.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_16.setForeground(Color.WHITE);
		LicenseKeyMenu.add(lblNewLabel_16, "2, 2, default, fill");
		licenseKeyField = new JTextField();

		LicenseKeyMenu.add(licenseKeyField, "2, 3, fill, default");
		licenseKeyField.setColumns(10);

		Image iconLogols = new ImageIcon(Dashboard.class.getClassLoader().getResource("submit_button.png")).getImage()
				.getScaledInstance(180, 30,Image.SCALE_DEFAULT);
		JButton licenseSubmit = new JButton();
		licenseSubmit.setForeground(Color.WHITE);
		licenseSubmit.setBackground(new Color(14, 36, 49));
		licenseSubmit.setBackground(new Color(17, 39, 53));
		licenseSubmit.setIcon(new ImageIcon(iconLogols));
		licenseSubmit.setFocusPainted(false);
		licenseSubmit.setBorderPainted(false);
		LicenseKeyMenu.add(licenseSubmit, "2, 5, center, default");
		layeredPane.add(LicenseKeyMenu, "name_182709038512000");

		LicenseExpire = new JPanel();
		LicenseExpire.setBackground(new Color(17, 39, 53));
		LicenseExpire.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("30px"),
				ColumnSpec.decode("300px:grow"),
				ColumnSpec.decode("50px"),},
				new RowSpec[] {
						RowSpec.decode("75px"),
						RowSpec.decode("75px"),
						RowSpec.decode("35px"),
						RowSpec.decode("35px"),
						RowSpec.decode("35px"),
						FormSpecs.RELATED_GAP_ROWSPEC,
						FormSpecs.DEFAULT_ROWSPEC,}));

		JLabel lblNewLabel_17 = new JLabel("License Expired !");
		lblNewLabel_17.setForeground(Color.WHITE);
		lblNewLabel_17.setFont(new Font("Tahoma", Font.BOLD, 14));
		LicenseExpire.add(lblNewLabel_17, "2, 1, center, center");
		layeredPane.add(LicenseExpire, "name_182709038512000");

		JLabel lblNewLabel_19 = new JLabel("<html>Please contact your organisation's admin for  <br> renewal of your license</html>");
		lblNewLabel_19.setForeground(Color.WHITE);
		lblNewLabel_19.setFont(new Font("Tahoma", Font.PLAIN, 14));
		LicenseExpire.add(lblNewLabel_19, "2, 3, 1, 2, fill, center");
		JButton activateLicense=new JButton("Activate license ");
		activateLicense.setFont(new Font("Tahoma", Font.PLAIN, 12));
	LicenseExpire.add(activateLicense,"2, 7, fill, fill");

		Icon img = new ImageIcon(Dashboard.class.getClassLoader().getResource("spinner.gif"));
		JLabel loladLabel = new JLabel("Loading");
		loladLabel.setHorizontalAlignment(SwingConstants.CENTER);

		loadingPanel.add(loladLabel, "North");
		JLabel ilabel = new JLabel(img);
		ilabel.setSize(200, 200);
		loadingPanel.add(ilabel);


		SelectDevice = new JPanel();
		SelectDevice.setBackground(new Color(17, 39, 53));
		layeredPane.add(SelectDevice, "name_259933788111200");
		SelectDevice.setLayout(new FormLayout(new ColumnSpec[] {
				ColumnSpec.decode("40px"),
				ColumnSpec.decode("300px:grow"),
				ColumnSpec.decode("40px"),},
				new RowSpec[] {
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px"),
						RowSpec.decode("50px:grow"),
						RowSpec.decode("50px"),}));

		JLabel lblNewLabel_20 = new JLabel("Select the device to link?");
		lblNewLabel_20.setForeground(Color.WHITE);
		lblNewLabel_20.setFont(new Font("Tahoma", Font.PLAIN, 25));
		lblNewLabel_20.setHorizontalAlignment(SwingConstants.CENTER);
		SelectDevice.add(lblNewLabel_20, "2, 2");

		Image iconLogob1 = new ImageIcon(Dashboard.class.getClassLoader().getResource("device_1.jpg")).getImage()
				.getScaledInstance(200, 50,Image.SCALE_DEFAULT);
		  deviceModel1 = new JButton();
		deviceModel1.setForeground(Color.WHITE);
		deviceModel1.setBackground(new Color(14, 36, 49));
		deviceModel1.setBackground(new Color(17, 39, 53));
		deviceModel1.setIcon(new ImageIcon(iconLogob1));
		deviceModel1.setFocusPainted(false);
		deviceModel1.setBorderPainted(false);
		SelectDevice.add(deviceModel1, "2, 4, center, fill");

		deviceModel1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BluetoothUpdate();
				switchPanels(PairDevice);

			}
		});

		Image iconLogob2 = new ImageIcon(Dashboard.class.getClassLoader().getResource("device_2.jpg")).getImage()
				.getScaledInstance(200, 50,Image.SCALE_DEFAULT);
		  deviceModel2 = new JButton();
		deviceModel2.setForeground(Color.WHITE);
		deviceModel2.setBackground(new Color(14, 36, 49));
		deviceModel2.setBackground(new Color(17, 39, 53));
		deviceModel2.setIcon(new ImageIcon(iconLogob2));
		deviceModel2.setFocusPainted(false);
		deviceModel2.setBorderPainted(false);
		SelectDevice.add(deviceModel2, "2, 6, default, fill");

		deviceModel2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				BleUpdate();
				switchPanels(PairDeviceBle);
			}
		});



		PairDeviceBle = new JPanel();
		PairDeviceBle.setBackground(new Color(17, 39, 53));
		layeredPane.add(PairDeviceBle, "name_77784430754800");
		PairDeviceBle.setLayout(null);

		listScanble = new JList<>(xop2ScanList);
		listScanble.setFont(new Font("Tahoma", Font.PLAIN, 12));

		listScanble.setBounds(10, 60, 363, 188);
		PairDeviceBle.add(listScanble);

		 ScanBle1 = new JButton("Scan");
		ScanBle1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		ScanBle1.setForeground(Color.WHITE);
		ScanBle1.setBackground(new Color(14, 36, 49));
		ScanBle1.setBounds(39, 284, 89, 23);
		PairDeviceBle.add(ScanBle1);

		 btnSubmitBle= new JButton("Submit");
		btnSubmitBle.setFont(new Font("Tahoma", Font.PLAIN, 12));
		btnSubmitBle.setForeground(Color.WHITE);
		btnSubmitBle.setBackground(new Color(14, 36, 49));

		btnSubmitBle.setBounds(193, 284, 89, 23);
		btnSubmitBle.hide();

		PairDeviceBle.add(btnSubmitBle);

		xop2ListTitle = new JLabel("Nearby Devices");
		xop2ListTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		xop2ListTitle.setForeground(new Color(255, 255, 255));
		xop2ListTitle.setBounds(10, 20, 172, 26);
		PairDeviceBle.add(xop2ListTitle);

		xop2IdListField=new JTextField();
		xop2IdListField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		xop2IdListField.setBounds(32, 412, 297, 19);
		PairDeviceBle.add(xop2IdListField);
		xop2IdListField.setColumns(10);

		 xop2IdTitle = new JLabel("Device id");
		xop2IdTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		xop2IdTitle.setForeground(Color.WHITE);
		xop2IdTitle.setBounds(39, 333, 160, 13);
		PairDeviceBle.add(xop2IdTitle);

		xop2MacTitle = new JLabel("Device mac");
		xop2MacTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		xop2MacTitle.setForeground(Color.WHITE);
		xop2MacTitle.setBounds(39, 366, 160, 13);
		PairDeviceBle.add(xop2MacTitle);

		 BleName1 = new JLabel("-");
		BleName1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		BleName1.setForeground(Color.WHITE);
		BleName1.setBounds(193, 333, 160, 13);
		PairDeviceBle.add(BleName1);

		 BleId1 = new JLabel("-");
		BleId1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		BleId1.setForeground(Color.WHITE);
		BleId1.setBounds(193, 366, 160, 13);
		PairDeviceBle.add(BleId1);

		 IconClose_ble = new JLabel();
		IconClose_ble.setBounds(335, 20, 46, 36);
		IconClose_ble.setIcon(icon51);

		PairDeviceBle.add(IconClose_ble);



		JPanel panel_7 = new JPanel();
		panel_7.setForeground(Color.BLACK);
		panel_7.setBackground(Color.WHITE);
		panel_7.setVisible(false);
		panel_7.setBounds(10,60,363,188);
		panel_7.setLayout(new FormLayout(new ColumnSpec[] { ColumnSpec.decode("61px"), ColumnSpec.decode("241px"), ColumnSpec.decode("61px"), }, new RowSpec[] { RowSpec.decode("15px"), RowSpec.decode("100px"), RowSpec.decode("15px"), RowSpec.decode("20px"), RowSpec.decode("15px"), }));
		ImageIcon loadLogo17=new ImageIcon(Dashboard.class.getClassLoader().getResource("spinner.gif"));

		JLabel label_load7 = new JLabel(loadLogo17);

		panel_7.add(label_load7,"2, 2, fill, fill");
		JLabel lblScanningForNearby1 = new JLabel("Scanning for nearby devices");
		lblScanningForNearby1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblScanningForNearby1.setHorizontalAlignment(SwingConstants.CENTER);
		lblScanningForNearby1.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblScanningForNearby1.setForeground(Color.BLACK);
		lblScanningForNearby1.setBackground(Color.WHITE);
		lblScanningForNearby1.setHorizontalTextPosition(SwingConstants.CENTER);
		lblScanningForNearby1.setVisible(true);
		panel_7.add(lblScanningForNearby1,"2, 4, fill, fill");

		PairDeviceBle.add(panel_7);
		xop2IdListField.hide();
		menuicon = new JLabel();
		menuicon.setBounds(10,20,30,40);
		menuicon.setVisible(false);frame.getContentPane().add(menuicon);
		Image iconLogo4 = new ImageIcon(Dashboard.class.getClassLoader().getResource("menu.png")).getImage()
				.getScaledInstance(20,20,Image.SCALE_DEFAULT);

		ImageIcon icon4 = new ImageIcon(iconLogo4);
		menuicon.setIcon(icon4);
		menuicon.setForeground(Color.WHITE);
		menuicon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
					switchPanels(Menu);
			}
		});

		IconClose_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Dashboard_2);
			}
		});

		IconClose_3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Map<String ,String > item2=new HashMap<>();
				item2.put("type","2");
				if( LicenseChecker(item2)==3){
					switchPanels(License);
				}else {
					switchPanels(Dashboard_2);
				}
			}
		});

		IconClose_ble.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Map<String ,String > item2=new HashMap<>();
				item2.put("type","2");
				if( LicenseChecker(item2)==3){
					switchPanels(License);
				}else {
					switchPanels(Dashboard_2);
				}
			}
		});

		IconClose_5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(Dashboard_2);
			}
		});

Mpairdevice.addMouseListener(new MouseAdapter() {
	@Override
	public void mouseClicked(MouseEvent e) {
		xop1ScanList.removeAllElements();
		xop2ScanList.removeAllElements();
		switchPanels(SelectDevice);

	}
});
		MsetMode.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				FetchLimit(null);
				switchPanels(SetMode);
			}
		});


		activateLicense.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				switchPanels(License);
			}
		});


		listScan.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
			   handleDeviceLinking(listScan,xop1IdListField,1);
			}
		});

		listScan.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER && listScan.hasFocus()) {
					handleDeviceLinking(listScan,xop1IdListField,1);
				}
			}
		});

		listScanble.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				handleDeviceLinking(listScanble,xop2IdListField,2);
			}
		});

		listScanble.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && listScanble.hasFocus()) {
					handleDeviceLinking(listScanble,xop2IdListField,2);
				}
			}
		});

		ScanBle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				xop1ScanningPanel.setVisible(true);

				Timer scan = new Timer();
				scan.schedule(new TimerTask() {
					@Override
					public void run() {
			xop1ScanList.removeAllElements();

			Map<String, List<String>> BleList = BluetoothCommunication.getBluetoothDevices();

			List<String> where=new ArrayList<String>();
			int i = 0;
			for (Map.Entry<String, List<String>> entry : BleList.entrySet()) {
				if (entry.getValue().get(0).startsWith("HX")) {
					xop1ScanList.add(i, entry.getValue().get(0));
					where.add(entry.getValue().get(1));
					i++;
				}
			}

			xop1IdListField.setText(where.toString());
			xop1ScanningPanel.setVisible(false);
			scan.cancel();
					}
				}, 1000);
			}
		});

		ScanBle1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel_7.setVisible(true);

				Timer bleScan = new Timer();
				bleScan.schedule(new TimerTask() {
					@Override
					public void run() {
						xop2ScanList.removeAllElements();

						HashMap<String,String> BleList = BleCommunication.BleScan();

						List<String> where=new ArrayList<String>();
						int i = 0;
						for (Map.Entry<String,String > entry:BleList.entrySet())
						{

							xop2ScanList.add(i,entry.getKey());
							where.add(entry.getValue());
							i++;
						}


						xop2IdListField.setText(where.toString());
						panel_7.setVisible(false);
						bleScan.cancel();
					}
				}, 1000);
			}
		});
		Radiogroup.add(fullChargeModeButton);
		Radiogroup.add(gamingModeButton);
		Radiogroup.add(smartModeButton);

		Radiogroup.add(customModeButton);

		fullChargeModeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleModeSelection("1","85","100", "Full charge mode");
			}
		});

		gamingModeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleModeSelection("2","40","60", "Gaming Mode");
			}
		});

		smartModeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleModeSelection("3","40","80", "Smart Mode");
			}
		});

		customModeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				UIManager.put("OptionPane.background", Color.WHITE);
				UIManager.put("Panel.background", Color.WHITE);

				JPanel myPanel = new JPanel();

				myPanel.setLayout(new FormLayout(
						new ColumnSpec[]{
								ColumnSpec.decode("125px"),
								FormSpecs.LABEL_COMPONENT_GAP_COLSPEC,
								ColumnSpec.decode("125px"),},
						new RowSpec[]{
								RowSpec.decode("25px"),
								FormSpecs.LINE_GAP_ROWSPEC,
								RowSpec.decode("25px"),
								FormSpecs.LINE_GAP_ROWSPEC,
								RowSpec.decode("25px"),}));

				JLabel lblNewLabel_2 = new JLabel("Custom mode");
				lblNewLabel_2.setFont(new Font("Tahoma", Font.BOLD, 12));
				myPanel.add(lblNewLabel_2, "1, 1, 3, 1, center, center");

				JLabel lblNewLabel = new JLabel("Start Percentage");
				lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
				myPanel.add(lblNewLabel, "1, 3, center, center");

				JLabel lblNewLabel_1 = new JLabel("Stop Percentage");
				lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
				myPanel.add(lblNewLabel_1, "3, 3, center, center");

				// Create and configure the stop percentage text field
				JTextField stopTextField = new JTextField();
				stopTextField.setHorizontalAlignment(SwingConstants.CENTER);
				stopTextField.setText("80");
				stopTextField.setColumns(10);
				myPanel.add(stopTextField, "3, 5, fill, fill");

				// Create and configure the start percentage text field
				JTextField startTextField = new JTextField();
				startTextField.setHorizontalAlignment(SwingConstants.CENTER);
				startTextField.setText("40");
				startTextField.setColumns(10);
				myPanel.add(startTextField, "1, 5, fill, fill");

				// Create and show the confirmation dialog
				int result = JOptionPane.showConfirmDialog(null, myPanel, "Confirm your charge mode", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);

				if (result == JOptionPane.OK_OPTION) {
					if(Integer.parseInt(stopTextField.getText())>100){
						JOptionPane.showMessageDialog(null, "Stop limit cannot be greater than 100");
					} else if (Integer.parseInt(startTextField.getText())<5) {
						JOptionPane.showMessageDialog(null, "Start limit cannot be lower than 5");
					}
					else if(Integer.parseInt(startTextField.getText())>Integer.parseInt(stopTextField.getText())){
						JOptionPane.showMessageDialog(null, "Start limit cannot be higher than stop limit");
					}else {
						XSetMode("4", startTextField.getText(), stopTextField.getText());
					}

				}
			}
		});

		btnSubmit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {

					String old_password = new String(currentPasswordField.getPassword());
					String new_password=new String(newPasswordField.getPassword());
					String cnew_password=new String(confirmPasswordField.getPassword());
					Map<String ,String > item= new HashMap<>();
					item.put("old_password",old_password);
					item.put("new_password",new_password);
					item.put("cnew_password",cnew_password);
					String passVal= ReferenceUtils.isValidPwd(new_password);
					Map<String, Object> responseMap = mapper.readValue(passVal, Map.class);
					boolean flag = (boolean) responseMap.get("flag");
					if(!flag) {
						ArrayList<String> errorList = (ArrayList<String>) responseMap.get("error");
						JOptionPane.showMessageDialog(null,"<html><body><p style='width: 200px;'>"+errorList+"</p></body></html>");
					}else if(!new_password.equals(cnew_password)) {

						JOptionPane.showMessageDialog(null,"Password miss match");
					}else {
						String resp = ApiHelper.ChangePasswordApi(item);

						// Use Jackson to parse JSON response
						JsonNode jsonObject = mapper.readTree(resp);
						if (jsonObject.get("status").asText().equals("Success")) {
							JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
							switchPanels(Dashboard_2);
						}else{
							JOptionPane.showMessageDialog(null,jsonObject.get("message").asText());
						}
					}
				}catch (Exception e1){
					logger.error("17:- "+e1.toString());
				}}
		});




		licenseSubmit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try
				{
					String resp=ApiHelper.LicenseLinkApi(licenseKeyField.getText().toString());

					// Use Jackson to parse JSON response
					JsonNode jsonObject = mapper.readTree(resp);
					if (jsonObject.get("status").asText().equals("Success"))
					{
						Map<String ,String > item2= new HashMap<>();
						item2.put("key",licenseKeyField.getText().toString());
						item2.put("type","1");
						LicenseChecker(item2);
						JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
						switchPanels(Dashboard_2);
						menuicon.setVisible(true);
					}
					else
					{
						JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
					}
				}
				catch (Exception e1)
				{
					logger.error("18:- "+e1.toString());
	}

			}
		});

	}

	private void handleDeviceLinking(JList<?> listScanFun,JTextField textFieldFunc,int type) {
		if (listScanFun.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(null, "Please select a device.");
		} else {
			String s = textFieldFunc.getText().replaceAll("[\\[\\] ]", "");
			String[] sArr = s.split(",");
			List<String> sList = Arrays.asList(sArr);

			// Check if the selected index is within the bounds of the array
			if (listScanFun.getSelectedIndex() >= sList.size()) {
				JOptionPane.showMessageDialog(null, "Invalid selection. Please select a valid device.");
			} else {
				Map<String, Object> values = new HashMap<>();
				values.put("ble_name", listScanFun.getSelectedValue());
				values.put("ble_id", sList.get(listScanFun.getSelectedIndex()));
				values.put("version",type);

				try {
					String resp1 = ApiHelper.DeviceLinkApi(listScanFun.getSelectedValue().toString());

					// Parsing JSON response
					JsonNode jsonObject1 = mapper.readTree(resp1);
					if ("Success".equals(jsonObject1.get("status").asText())) {
						DatabaseUpdater.BleUpdate(ReferenceUtils.mapObjToJson(values));
						menuicon.setVisible(true);
						switchPanels(Dashboard_2);
					} else {
						JOptionPane.showMessageDialog(null, jsonObject1.get("message").asText(), "Message", JOptionPane.PLAIN_MESSAGE);
					}
				} catch (Exception e1) {
					logger.error("Error: " + e1.toString());
					if(type==1) {
						if (BluetoothUpdate()) {
							switchPanels(Dashboard_2);
						}
					} else if (type==2) {
						if(BleUpdate()){
							switchPanels(Dashboard_2);
						}
					}

				}
			}
		}
	}

	private void handleModeSelection(String mode, String startPercentage, String stopPercentage, String title) {
		UIManager.put("OptionPane.background", Color.WHITE);
		UIManager.put("Panel.background", Color.WHITE);

		JPanel myPanel = new JPanel();
		myPanel.setLayout(new FormLayout(
				new ColumnSpec[] {
						ColumnSpec.decode("125px"),
						FormSpecs.LABEL_COMPONENT_GAP_COLSPEC,
						ColumnSpec.decode("125px"),
				},
				new RowSpec[] {
						RowSpec.decode("25px"),
						FormSpecs.LINE_GAP_ROWSPEC,
						RowSpec.decode("25px"),
						FormSpecs.LINE_GAP_ROWSPEC,
						RowSpec.decode("25px"),
				}));

		JLabel lblTitle = new JLabel(title);
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
		myPanel.add(lblTitle, "1, 1, 3, 1, center, center");

		JLabel lblStart = new JLabel("Start Percentage");
		lblStart.setFont(new Font("Tahoma", Font.PLAIN, 12));
		myPanel.add(lblStart, "1, 3, center, center");

		JLabel lblStop = new JLabel("Stop Percentage");
		lblStop.setFont(new Font("Tahoma", Font.PLAIN, 12));
		myPanel.add(lblStop, "3, 3, center, center");

		JTextField startTextField = new JTextField(startPercentage);
		startTextField.setHorizontalAlignment(SwingConstants.CENTER);
		startTextField.setEditable(false);
		startTextField.setColumns(10);
		myPanel.add(startTextField, "1, 5, fill, fill");

		JTextField stopTextField = new JTextField(stopPercentage);
		stopTextField.setHorizontalAlignment(SwingConstants.CENTER);
		stopTextField.setEditable(false);
		stopTextField.setColumns(10);
		myPanel.add(stopTextField, "3, 5, fill, fill");

		int result = JOptionPane.showConfirmDialog(null, myPanel, "Confirm your charge mode", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (result == JOptionPane.OK_OPTION) {
			XSetMode(mode, startTextField.getText(), stopTextField.getText());
		}


	}}
