/*
 * Builds the start-up window where a user signs in, signs up, resets a password, or completes the
 * email OTP, SMS OTP and add-mobile steps that a sign-in can lead to. Each step sends its input
 * through ApiHelper or UiUtils and reads the JSON reply with the shared Jackson mapper. All panels
 * are cards in one JLayeredPane, and switchPanels moves the user between steps by emptying the
 * pane and adding the next panel. Steps pass data to one another through SharedProperty keys,
 * mainly temp_token, r_type, ux and google_state, not through fields. RememberCheckPoint has to
 * run after a Login has been constructed, because it fills static fields that initialize creates.
 * Exceptions inside the handlers' try blocks are logged and not rethrown, so a failed call leaves
 * the current panel showing.
 */
package com.minovik.xoptimus.ui;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;
import com.minovik.xoptimus.helper.SharedProperty;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpecs;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the frame, input fields and step panels as fields so the listeners built in initialize can
 * read them later. The frame and the three sign-in controls are static, so each new instance
 * replaces what static code such as RememberCheckPoint sees.
 */
public class Login {

    /**
     * Static so that static code and the Google polling thread can reach it; each constructor call
     * replaces it with a new JFrame built in initialize.
     */
    public static JFrame frame;
    /**
     * Public and shared. The password-rule handlers below declare a local list with the same name,
     * so they never fill this field.
     */
    public static ArrayList<String> errorList = new ArrayList<>();
    /**
     * Holds every card added in initialize until the first switchPanels call. After that it holds
     * only the panel that call passed in.
     */
    JLayeredPane layeredPane;
    /**
     * Static, like Password and rememberMe, so the static RememberCheckPoint can write to it. All
     * three stay null until initialize runs.
     */
    private static RoundTextField Username;
    private static RoundPassField Password;
    private JTextField RFname;
    private JTextField RLname;
    private JTextField REmail;
    private JTextField RMobile;
    private JPasswordField RPwd;
    private JPasswordField RCpwd;
    /**
     * The reset and OTP fields are read only by the submit handlers of their own panels. Their
     * text survives a panel swap because removed panels are kept, not rebuilt.
     */
    private RoundPassField newPasswordField;
    private RoundPassField confirmPasswordField;
    private RoundTextField resetEmailField;
    private RoundTextField resetOtpField;
    private RoundTextField emailOtpField;
    private RoundTextField mobileOtpField;
    private JTextField mobileNumberField;
    private static JCheckBox rememberMe;
    /**
     * The OTP and add-mobile panels are fields so the sign-in, Google polling and OTP handlers can
     * all switch to them, even though they are created late in initialize.
     */
    private JPanel EmailOTP;
    private JLabel emailOtpTitle;
    private JLabel mobileOtpTitle;
    private JLabel IconClosee;
    private JLabel lblEmailOtp;
    private JLabel lblMobileOtp;
    private JLabel lblMobilem;
    private JPanel PhoneOTP;
    private JLabel IconClosep;
    private JButton btnSubmitOtpp;
    private JButton btnSubmitMobile;
    private JButton btnSubmitOtpe;
    private JPanel MobileAdd;
    private JLabel mobileAddTitle;
    private JLabel IconClosem;
    /**
     * Both boxes list ReferenceUtils.countryList. The text before the first dash of the chosen
     * item is used as the country code.
     */
    private JComboBox mobileCountryBox;
    private JComboBox signUpCountryBox;
    private static final String errorTag = "login-ui";
    private static final Logger logger = LoggerFactory
            .getLogger(Login.class);

    /**
     * One mapper parses every reply, on the Swing event thread and on the Google polling thread. A
     * configured ObjectMapper can be used for concurrent reads.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Builds and shows the window on the Swing event thread, then loads any saved credentials.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // The constructor assigns the static frame, so frame is set on the next line
                    // unless construction threw.
                    new Login();
                    frame.setVisible(true);
                    // ux stays 2 while the login window is up. A successful login in any handler
                    // below sets it to 1.
                    SharedProperty.put("ux", "2");
                } catch (Exception e) {
                    logger.error("1:- "+e.toString());
                }
                // Sits outside the try, so saved credentials are loaded even if showing the window
                // failed. If the fields were never created, the calls inside RememberCheckPoint
                // throw, and the exception is caught and logged there.
                RememberCheckPoint(null);
            }
        });


    }

    public Login() {
        initialize();

    }

    /**
     * Reads the saved login row. When Remember_me is 1 it fills the username and the decrypted
     * password and ticks the box; any other number unticks the box. The argument is not read.
     */
    public static void RememberCheckPoint(String[] args) {

        Map<String, String> item = new HashMap<>();
        // The request map becomes the JSON {"value":"2"} for GetDetails. The reply is read as a
        // JSON object holding Remember_me, Username and Password as text.
        item.put("value", "2");
        String userDetail = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));

        JsonNode jsonObject = null;
        try {
            jsonObject = mapper.readTree(userDetail);
            // Remember_me is parsed as an int. "1" fills the fields, while " 1", a non-number or a
            // missing key throws; that is caught below, and the fields are left as they were.
            if (Integer.parseInt(jsonObject.get("Remember_me").asText()) == 1) {
                Username.setText(jsonObject.get("Username").asText());

                // The stored value is the EncryptPassword form that the SignIn handler writes, so
                // it is decrypted before it goes into the field.
                Password.setText(ReferenceUtils.DecryptPassword(jsonObject.get("Password").asText()));
                rememberMe.setSelected(true);

            } else {
                rememberMe.setSelected(false);
            }
        } catch (Exception e) {
            logger.error("2:- "+e.toString());
        }
    }

    /**
     * Returns true only when both the username and the password are non-empty. Whitespace counts
     * as content. The argument is not read.
     */
    public boolean CheckNotEmpty(String passwordFromConfigFile){
        boolean flag = false;
        // Both username and password must be filled in
        if (!Username.getText().equals("") && !Password.getText().equals("")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Replaces whatever the pane shows with the given panel. Every navigation in this window,
     * including the close icons and the login result codes, goes through here.
     */
    public void switchPanels(JPanel panel) {
        // Removing every child leaves the given panel as the CardLayout's only card, so it is the
        // one shown. The removed panels keep their field contents and listeners.
        layeredPane.removeAll();
        layeredPane.add(panel);
        // The pane's children changed, so it must be re-laid out and redrawn; otherwise the old
        // panel can stay on screen.
        layeredPane.repaint();
        layeredPane.revalidate();
    }


    /**
     * Builds the frame and seven panels inside layeredPane, then wires their listeners. The flow
     * handlers are attached near the end because they switch to panels that are created later in
     * the method, such as PhoneOTP and MobileAdd.
     */
    private void initialize() {
        // Shared by both country boxes. The list needs at least one entry, because options[0] is
        // read as the default selection.
        String[] options = ReferenceUtils.countryList();
        frame = new JFrame();
        frame.setResizable(false);
        frame.setTitle("Xoptimus");
        // Closing the window only hides it; the process keeps running. Successful logins hide it
        // the same way through setVisible(false).
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        try {
            // The frame was just created, so its content pane is normally already empty. A failure
            // here is logged, and building continues.
            frame.getContentPane().removeAll();
            frame.repaint();
        } catch (Exception e) {
            logger.error("3:- "+e.toString());
        }

        frame.getContentPane().setBackground(new Color(17, 39, 53));
        frame.getContentPane().setForeground(Color.BLUE);
        // A fixed 450 by 544 window. With resizing off and a null content layout, every panel gets
        // its size from its pixel column and row specs.
        frame.setBounds(100, 100, 450, 544);
        try{
            // getResource returns null when fav.png is missing, and the ImageIcon constructor then
            // throws. That exception is caught, so the window still opens, just without an icon.
            frame.setIconImage(new ImageIcon(Login.class.getClassLoader().getResource("fav.png")).getImage());
        }catch (Exception exp){
            logger.error("4:- "+exp.toString());
        }
        // With no layout manager, layeredPane is placed only by its setBounds of 12,12 and 410 by
        // 480.
        frame.getContentPane().setLayout(null);

        layeredPane = new JLayeredPane();
        layeredPane.setBounds(12, 12, 410, 480);
        frame.getContentPane().add(layeredPane);
        // CardLayout shows the first card added, Login1, until the first switchPanels call.
        layeredPane.setLayout(new CardLayout(0, 0));

        JPanel Login1 = new JPanel();
        Login1.setBorder(new EmptyBorder(0, 0, 2, 0));
        Login1.setBackground(new Color(17, 39, 53));
        layeredPane.add(Login1, "name_77768933616600");
        // Columns are 45, 320, 20 and 25 px: column 2 holds the inputs and column 3 the show/hide
        // eye. A constraint such as "2, 2, 2, 1, center, fill" means column 2, row 2, spanning 2
        // columns and 1 row, followed by the horizontal and vertical alignment.
        Login1.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("320px"),
                ColumnSpec.decode("20px"),
                ColumnSpec.decode("25px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("30px"),

                        RowSpec.decode("76px"),  //Image
                        RowSpec.decode("20px"),
                        RowSpec.decode("14px"),
                        RowSpec.decode("10px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("15px"),
                        RowSpec.decode("14px"),
                        RowSpec.decode("10px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("15px"),

                        RowSpec.decode("20px"),
                        RowSpec.decode("15px"),
                        RowSpec.decode("30px"),  //Submit button
                        RowSpec.decode("15px"),
                        RowSpec.decode("47px"),
                        RowSpec.decode("15px"),
                        RowSpec.decode("18px"),  //SIGN UP
                        RowSpec.decode("15px"),
                        RowSpec.decode("18px"),  //Forgot Pwd
                        RowSpec.decode("15px"),
                        RowSpec.decode("18px"),
                }));
        // Unlike the favicon, this and the other image loads are not wrapped in a try. A missing
        // resource throws out of the constructor, and main logs it.
        Image iconLogo9 = new ImageIcon(Login.class.getClassLoader().getResource("flogo.png")).getImage()
                .getScaledInstance(340, 90, Image.SCALE_DEFAULT);
        ImageIcon icon9 = new ImageIcon(iconLogo9);
        JLabel lblNewLabel = new JLabel("");
        lblNewLabel.setIcon(icon9);
        lblNewLabel.setForeground(new Color(0, 191, 255));
        lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
        Login1.add(lblNewLabel, "2, 2, 2, 1, center, fill");

        JLabel lblNewLabel_1 = new JLabel("EMAIL");
        lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNewLabel_1.setForeground(Color.WHITE);
        Login1.add(lblNewLabel_1, "2, 4, 2, 1, fill, top");

        JLabel lblNewLabel_2 = new JLabel("PASSWORD");
        lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNewLabel_2.setForeground(Color.WHITE);
        Login1.add(lblNewLabel_2, "2, 8, fill, top");

        JLabel lblNewLabel_5 = new JLabel("");
        // Both eye images are scaled once and reused by every show/hide toggle in the window.
        // iconLogo20 is shown while the text is masked, and iconLogo21 while it is visible.
        Image iconLogo20 = new ImageIcon(Login.class.getClassLoader().getResource("show.png")).getImage()
                .getScaledInstance(20, 20, Image.SCALE_DEFAULT);
        Image iconLogo21 = new ImageIcon(Login.class.getClassLoader().getResource("hide.png")).getImage()
                .getScaledInstance(20, 20, Image.SCALE_DEFAULT);
        lblNewLabel_5.setIcon(new ImageIcon(iconLogo20));
        Login1.add(lblNewLabel_5, "3, 10");

        // Its state decides, when SignIn is pressed, whether the credentials are saved or cleared.
        // RememberCheckPoint sets it at start-up from the saved row.
        rememberMe = new JCheckBox("Remember me");
        rememberMe.setFont(new Font("Tahoma", Font.PLAIN, 12));
        rememberMe.setBackground(new Color(17, 39, 53));
        rememberMe.setForeground(Color.WHITE);

        Login1.add(rememberMe, "2, 12, fill, top");

        // Created after the checkbox but placed in row 10. FormLayout positions components by
        // their constraint, not by the order they are added.
        Password = new RoundPassField();
        Password.setBackgroundOutsideBorder(new Color(17, 39, 53));
        Password.setBackgroundInsideBorder(Color.WHITE);
        Password.setFont(new Font("Tahoma", Font.PLAIN, 12));
        Password.setCaretColor(Color.BLACK);
        Password.setForeground(Color.BLACK);
        Password.setColumns(10);

        Login1.add(Password, "2, 10, fill, fill");

        Username = new RoundTextField();
        Username.setBackgroundOutsideBorder(new Color(17, 39, 53));
        Username.setBackgroundInsideBorder(Color.WHITE);
        Username.setFont(new Font("Tahoma", Font.PLAIN, 12));
        Username.setCaretColor(Color.BLACK);
        Username.setForeground(Color.BLACK);
        Username.setColumns(10);
        Login1.add(Username, "2, 6, fill, fill");

        Image iconLogo10 = new ImageIcon(Login.class.getClassLoader().getResource("login_button.jpg")).getImage()
                .getScaledInstance(180, 30, Image.SCALE_DEFAULT);
        // Its action listener, added at the end of initialize, runs the username and password
        // login and routes on the result code.
        JButton SignIn = new JButton();
        SignIn.setFont(new Font("Tahoma", Font.PLAIN, 12));
        SignIn.setForeground(new Color(255, 255, 255));
        SignIn.setBackground(new Color(17, 39, 53));
        SignIn.setIcon(new ImageIcon(iconLogo10));
        SignIn.setFocusPainted(false);
        SignIn.setBorderPainted(false);
        // "center, center" keeps the button at its preferred size, which matches the 180 by 30
        // image, instead of stretching it across the 320px column.
        Login1.add(SignIn, "2, 14, center, center");

        Image iconLogo11 = new ImageIcon(Login.class.getClassLoader().getResource("sign_in_google.png")).getImage()
                .getScaledInstance(180, 43, Image.SCALE_DEFAULT);
        JButton googleButton = new JButton();

        googleButton.setIcon(new ImageIcon(iconLogo11));
        googleButton.setFocusPainted(false);
        googleButton.setBorderPainted(false);
        googleButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
        googleButton.setForeground(new Color(255, 255, 255));
        googleButton.setBackground(new Color(17, 39, 53));
        // Opens the Google sign-in page in the browser and polls for the outcome; see its action
        // listener below.
        Login1.add(googleButton, "2, 16, center, top");

        JLabel LSignUp = new JLabel("SIGN UP");
        LSignUp.setFont(new Font("Tahoma", Font.PLAIN, 12));
        LSignUp.setForeground(new Color(108, 220, 116));
        Login1.add(LSignUp, "2, 18, center, top");

        JLabel LForgetPwd = new JLabel("Forgot Password?");
        LForgetPwd.setFont(new Font("Tahoma", Font.PLAIN, 12));
        LForgetPwd.setForeground(new Color(108, 220, 116));
        Login1.add(LForgetPwd, "2, 20, center, top");

        JLabel help = new JLabel("Help ?");
        help.setFont(new Font("Tahoma", Font.PLAIN, 12));
        help.setForeground(new Color(108, 220, 116));
        Login1.add(help, "2, 22, center, top");

        // Opens the default mail client with a fixed mailto address. An IOException from launching
        // the client is logged.
        help.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Desktop desktop = Desktop.getDesktop();
                String message = "mailto:support@helpdesk.example";
                URI uri = URI.create(message);

                try {
                    desktop.mail(uri);

                } catch (IOException e1) {
                    logger.error("5:- "+e1.toString());
                }

            }
        });

        lblNewLabel_5.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // An echo char of 0 shows the text as typed, and any other value masks it. Each
                // click flips between 0 and the bullet 0x2022 and swaps the eye icon to match.
                if (Password.getEchoChar() != 0) {
                    Password.setEchoChar((char) 0);
                    lblNewLabel_5.setIcon(new ImageIcon(iconLogo21));
                } else {
                    Password.setEchoChar((char) 0x2022);
                    lblNewLabel_5.setIcon(new ImageIcon(iconLogo20));
                }
            }
        });

        JPanel Registration = new JPanel();
        Registration.setBackground(new Color(17, 39, 53));
        layeredPane.add(Registration, "name_77774898738200");
        // Seven columns: the 120px column 2 holds the country box and the 169px column 4 the
        // mobile number, while the other inputs span columns 2 to 4. Gap specs make the row
        // numbers skip; for example, the first-name field is row 4 and the last-name field row 8.
        Registration.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("120px"),
                ColumnSpec.decode("10px"),
                ColumnSpec.decode("169px"),
                ColumnSpec.decode("20px"),
                ColumnSpec.decode("25px"),
                ColumnSpec.decode("21px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("65px"),

                        RowSpec.decode("37px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("20px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("14px"),
                        FormSpecs.RELATED_GAP_ROWSPEC,
                        RowSpec.decode("20px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("14px"),
                        FormSpecs.RELATED_GAP_ROWSPEC,
                        RowSpec.decode("20px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("14px"),
                        RowSpec.decode("20px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("14px"),
                        FormSpecs.RELATED_GAP_ROWSPEC,
                        RowSpec.decode("20px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("14px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,

                        RowSpec.decode("20px"),
                        RowSpec.decode("48px"),
                        RowSpec.decode("40px"),
                }));

        JLabel lblNewLabel_3 = new JLabel("SIGN UP");
        lblNewLabel_3.setFont(new Font("Tahoma", Font.BOLD, 12));
        lblNewLabel_3.setForeground(Color.WHITE);
        Registration.add(lblNewLabel_3, "2, 1, 2, 1, left, fill");
        Image iconLogo5 = new ImageIcon(Login.class.getClassLoader().getResource("cancel.png")).getImage()
                .getScaledInstance(20, 20, Image.SCALE_DEFAULT);
        ImageIcon icon5 = new ImageIcon(iconLogo5);
        JLabel IconClose = new JLabel("");
        IconClose.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClose.setIcon(icon5);

        Registration.add(IconClose, "6, 1, fill, fill");

        // Returns to the sign-in panel. The sign-up fields keep what was typed.
        IconClose.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        RFname = new JTextField();
        RFname.setFont(new Font("Tahoma", Font.PLAIN, 12));
        RFname.setForeground(Color.BLACK);
        RFname.setCaretColor(Color.BLACK);
        RFname.setColumns(10);
        // Only a one-pixel red bottom line is drawn as the border. The other sign-up inputs use
        // the same style.
        RFname.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        RFname.setBackground(Color.WHITE);
        Registration.add(RFname, "2, 4, 3, 1, fill, fill");

        RLname = new JTextField();
        RLname.setFont(new Font("Tahoma", Font.PLAIN, 12));
        RLname.setForeground(Color.BLACK);
        RLname.setCaretColor(Color.BLACK);
        RLname.setColumns(10);
        RLname.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        RLname.setBackground(Color.WHITE);
        Registration.add(RLname, "2, 8, 3, 1, fill, fill");

        REmail = new JTextField();
        REmail.setFont(new Font("Tahoma", Font.PLAIN, 12));
        REmail.setForeground(Color.BLACK);
        REmail.setCaretColor(Color.BLACK);
        REmail.setColumns(10);
        REmail.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        REmail.setBackground(Color.WHITE);
        Registration.add(REmail, "2, 12, 3, 1, fill, fill");

        signUpCountryBox = new JComboBox(options);
        // Preselects the first entry, so getSelectedItem is not null when the form is submitted.
        signUpCountryBox.setSelectedItem(options[0]);
        Registration.add(signUpCountryBox, "2, 15, fill, fill");

        RMobile = new JTextField();
        RMobile.setFont(new Font("Tahoma", Font.PLAIN, 12));
        RMobile.setForeground(Color.BLACK);
        RMobile.setCaretColor(Color.BLACK);
        RMobile.setColumns(10);
        RMobile.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        RMobile.setBackground(Color.WHITE);
        Registration.add(RMobile, "4, 15, fill, fill");

        RPwd = new JPasswordField();
        RPwd.setFont(new Font("Tahoma", Font.PLAIN, 12));
        RPwd.setForeground(Color.BLACK);
        RPwd.setCaretColor(Color.BLACK);
        RPwd.setColumns(10);
        RPwd.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        RPwd.setBackground(Color.WHITE);
        Registration.add(RPwd, "2, 19, 3, 1, fill, fill");

        JLabel lblNewLabel_6 = new JLabel("");
        lblNewLabel_6.setIcon(new ImageIcon(iconLogo20));
        Registration.add(lblNewLabel_6, "5, 19");

        RCpwd = new JPasswordField();
        RCpwd.setFont(new Font("Tahoma", Font.PLAIN, 12));
        RCpwd.setForeground(Color.BLACK);
        RCpwd.setCaretColor(Color.BLACK);
        RCpwd.setColumns(10);
        RCpwd.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        RCpwd.setBackground(Color.WHITE);
        Registration.add(RCpwd, "2, 23, 3, 1, fill, fill");

        JLabel fname = new JLabel("First Name");
        fname.setFont(new Font("Tahoma", Font.PLAIN, 12));
        fname.setForeground(Color.WHITE);
        Registration.add(fname, "2, 2, fill, bottom");

        JLabel lname = new JLabel("Last Name");
        lname.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lname.setForeground(Color.WHITE);
        Registration.add(lname, "2, 6, fill, top");

        JLabel email = new JLabel("Email");
        email.setFont(new Font("Tahoma", Font.PLAIN, 12));
        email.setForeground(Color.WHITE);
        Registration.add(email, "2, 10, fill, top");

        JLabel Mobile = new JLabel("Mobile No");
        Mobile.setFont(new Font("Tahoma", Font.PLAIN, 12));
        Mobile.setForeground(Color.WHITE);
        Registration.add(Mobile, "2, 14, fill, top");

        JLabel lblNewLabel_1_5 = new JLabel("Password");
        lblNewLabel_1_5.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNewLabel_1_5.setForeground(Color.WHITE);
        Registration.add(lblNewLabel_1_5, "2, 17, fill, top");

        JLabel lblNewLabel_1_6 = new JLabel("Confirm Password");
        lblNewLabel_1_6.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNewLabel_1_6.setForeground(Color.WHITE);
        Registration.add(lblNewLabel_1_6, "2, 21, 3, 1, left, top");

        Image iconLogo13 = new ImageIcon(Login.class.getClassLoader().getResource("signup_button.png")).getImage()
                .getScaledInstance(180, 34, Image.SCALE_DEFAULT);
        Login1.add(SignIn, "2, 14, center, center");
        JButton btnSignUp = new JButton();
        btnSignUp.setFont(new Font("Tahoma", Font.PLAIN, 12));
        btnSignUp.setForeground(new Color(255, 255, 255));
        btnSignUp.setBackground(new Color(17, 39, 53));
        btnSignUp.setIcon(new ImageIcon(iconLogo13));
        btnSignUp.setFocusPainted(false);
        btnSignUp.setBorderPainted(false);
        Registration.add(btnSignUp, "2, 25, 4, 1, center, center");

        // Checks stop at the first failure, so each click shows one message, in this order: first
        // name, last name, email, mobile, password rules, confirmation. The sign-up request is
        // sent only if every check passes.
        btnSignUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Splits the chosen item on dashes and uses the first piece as the country code.
                // For an item such as "44-UK", val[0] is "44"; an item with no dash gives the
                // whole text.
                String[] val = String.valueOf(signUpCountryBox.getSelectedItem()).split("-");
                String firstName = RFname.getText().trim();
                String lastName = RLname.getText().trim();
                String email = REmail.getText().trim();

                String mobile = RMobile.getText().trim();
                String countryCode = val[0];
                // Passwords are trimmed, so leading or trailing spaces are neither checked nor
                // sent. The reset flow below does not trim.
                String password = RPwd.getText().trim();
                String confirmPassword = RCpwd.getText().trim();

                if (firstName.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "First Name is Empty");
                    return;
                }
                if (lastName.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Last Name is Empty");
                    return;
                }
                if (!ReferenceUtils.validateEmailAddress(email)) {
                    JOptionPane.showMessageDialog(null, "Email is Empty/Not Valid");
                    return;
                }
                // The mobile number is validated in the joined form code-dash-number, so "44" and
                // "7700" are checked as "44-7700". SignUpApi still receives the number and the
                // code as separate arguments.
                if (!ReferenceUtils.validateMobileNumber(countryCode + "-" + mobile)) {
                    JOptionPane.showMessageDialog(null, "Mobile is Empty/Not Valid");
                    return;
                }
                try {
                    // isValidPwd answers in JSON with a boolean flag and, when the flag is false,
                    // an error list. If that reply cannot be read, the exception is logged and the
                    // checks go on to the confirmation step.
                    String passVal = ReferenceUtils.isValidPwd(password);
                    Map<String, Object> responseMap = mapper.readValue(passVal, Map.class);
                    boolean flag = (boolean) responseMap.get("flag");

                    if (!flag) {
                        // This local list shadows the static errorList field.
                        ArrayList<String> errorList = (ArrayList<String>) responseMap.get("error");
                        // The list's toString, for example [a, b], is placed in an HTML paragraph
                        // 200px wide so that long rule lists wrap inside the dialog.
                        JOptionPane.showMessageDialog(null, "<html><body><p style='width: 200px;'>" + errorList + "</p></body></html>");
                        return;
                    }
                } catch (Exception exp) {
                    logger.error("30:- "+exp.toString());
                }
                if (!password.equals(confirmPassword)) {
                    JOptionPane.showMessageDialog(null, "Password mismatch");
                    return;
                }
                try {
                    // A missing status key in the reply throws when it is read. That exception is
                    // logged, and the user stays on the sign-up panel.
                    String responseMessage = ApiHelper.SignUpApi(firstName, lastName, email, mobile, countryCode, password);
                    JsonNode jsonObject = mapper.readTree(responseMessage);
                    // The status is compared ignoring case here. The other handlers require
                    // exactly Success.
                    if (jsonObject.get("status").asText().equalsIgnoreCase("Success")) {
                        JOptionPane.showMessageDialog(null, "Sign up successful .Proceed with Login");
                        switchPanels(Login1);
                    } else {
                        // When message is absent, the fixed fallback text is shown. When it is
                        // present, the JSON node itself is passed to the dialog.
                        JOptionPane.showMessageDialog(null, jsonObject.has("message") ? jsonObject.get("message") : "Sign up failed");
                    }
                } catch (Exception exp) {
                    logger.error("32:- "+exp.toString());
                }
            }
        });

        // Toggles only RPwd; the confirm-password field stays masked.
        lblNewLabel_6.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (RPwd.getEchoChar() != 0) {
                    RPwd.setEchoChar((char) 0);
                    lblNewLabel_6.setIcon(new ImageIcon(iconLogo21));
                } else {
                    RPwd.setEchoChar((char) 0x2022);
                    lblNewLabel_6.setIcon(new ImageIcon(iconLogo20));
                }
            }
        });


        JPanel ResetPwd = new JPanel();
        ResetPwd.setBackground(new Color(17, 39, 53));
        layeredPane.add(ResetPwd, "name_77778067101900");
        // Four columns and six rows. The email field spans columns 2 to 4 in row 4, and the submit
        // button spans all four columns in row 6 so that it is centred across the panel.
        ResetPwd.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("70px"),
                ColumnSpec.decode("145px"),
                ColumnSpec.decode("150px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("70px"),

                        RowSpec.decode("14px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("25px"),
                        RowSpec.decode("39px"),
                        RowSpec.decode("40px"),
                }));

        JLabel lblNewLabel_4 = new JLabel("FORGOT PASSWORD");
        lblNewLabel_4.setForeground(Color.WHITE);
        lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 12));
        ResetPwd.add(lblNewLabel_4, "2, 1, 2, 1");
        JLabel IconClose1 = new JLabel("");
        IconClose1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClose1.setIcon(icon5);
        ResetPwd.add(IconClose1, "4, 1, right, fill");

        IconClose1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        resetEmailField = new RoundTextField();
        resetEmailField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        resetEmailField.setBackgroundInsideBorder(Color.WHITE);
        resetEmailField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        resetEmailField.setForeground(Color.BLACK);
        resetEmailField.setCaretColor(Color.BLACK);
        resetEmailField.setColumns(10);
        ResetPwd.add(resetEmailField, "2, 4, 3, 1, fill, fill");

        JLabel lblEmailForgot = new JLabel("Email");
        lblEmailForgot.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblEmailForgot.setForeground(Color.WHITE);
        ResetPwd.add(lblEmailForgot, "2, 2, fill, top");

        // This one scaled image is shared by all five submit buttons in the reset, OTP and
        // add-mobile panels.
        Image iconLogo12 = new ImageIcon(Login.class.getClassLoader().getResource("submit_button.png")).getImage()
                .getScaledInstance(180, 30, Image.SCALE_DEFAULT);
        JButton btnSubmitForgot = new JButton();
        btnSubmitForgot.setForeground(Color.WHITE);
        btnSubmitForgot.setBackground(new Color(17, 39, 53));
        btnSubmitForgot.setIcon(new ImageIcon(iconLogo12));
        btnSubmitForgot.setFocusPainted(false);
        btnSubmitForgot.setBorderPainted(false);
        ResetPwd.add(btnSubmitForgot, "1, 6, 4, 1, center, center");




        // Second reset step, reached only from the success branch of the email step. It takes the
        // emailed OTP, a new password and its confirmation.
        JPanel ForgetPwd = new JPanel();
        ForgetPwd.setBackground(new Color(17, 39, 53));
        layeredPane.add(ForgetPwd, "name_77778067101900");
        ForgetPwd.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("105px"),
                ColumnSpec.decode("130px"),
                ColumnSpec.decode("90px"),

                ColumnSpec.decode("20px"),
                ColumnSpec.decode("20px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("70px"),

                        RowSpec.decode("25px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("25px"),
                        RowSpec.decode("40px"),
                }));

        JLabel lblNewLabel_4_1 = new JLabel("FORGOT PASSWORD");
        lblNewLabel_4_1.setForeground(Color.WHITE);
        lblNewLabel_4_1.setFont(new Font("Tahoma", Font.BOLD, 12));
        ForgetPwd.add(lblNewLabel_4_1, "2, 1, 2, 1");
        JLabel IconClose2 = new JLabel("");
        IconClose2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClose2.setIcon(icon5);
        ForgetPwd.add(IconClose2, "6, 1, right, fill");

        IconClose2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        JLabel lblEmailForgot1 = new JLabel("Email OTP");
        lblEmailForgot1.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblEmailForgot1.setForeground(Color.WHITE);
        ForgetPwd.add(lblEmailForgot1, "2, 2, left, center");

        resetOtpField = new RoundTextField();
        resetOtpField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        resetOtpField.setBackgroundInsideBorder(Color.WHITE);
        resetOtpField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        resetOtpField.setForeground(Color.BLACK);
        resetOtpField.setCaretColor(Color.BLACK);
        resetOtpField.setColumns(10);
        ForgetPwd.add(resetOtpField, "3, 2, 2, 1, fill, fill");

        JLabel lblNewLabel_7 = new JLabel("New Password");
        lblNewLabel_7.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblNewLabel_7.setForeground(Color.WHITE);
        ForgetPwd.add(lblNewLabel_7, "2, 4, left, center");

        newPasswordField = new RoundPassField();
        newPasswordField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        newPasswordField.setBackgroundInsideBorder(Color.WHITE);
        newPasswordField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        newPasswordField.setCaretColor(Color.BLACK);
        newPasswordField.setForeground(Color.BLACK);
        newPasswordField.setColumns(10);
        ForgetPwd.add(newPasswordField, "3, 4, 2, 1, fill, fill");

        // Eye toggle for the new-password field only; the confirmation field has none and stays
        // masked.
        JLabel lblNewLabel_9 = new JLabel("");
        lblNewLabel_9.setIcon(new ImageIcon(iconLogo20));
        ForgetPwd.add(lblNewLabel_9, "5, 4");

        lblNewLabel_9.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (newPasswordField.getEchoChar() != 0) {
                    newPasswordField.setEchoChar((char) 0);
                    lblNewLabel_9.setIcon(new ImageIcon(iconLogo21));
                } else {
                    newPasswordField.setEchoChar((char) 0x2022);
                    lblNewLabel_9.setIcon(new ImageIcon(iconLogo20));
                }
            }
        });

        JLabel lblNewLabel_8 = new JLabel("Confirm Password");
        lblNewLabel_8.setForeground(Color.WHITE);
        lblNewLabel_8.setFont(new Font("Tahoma", Font.PLAIN, 12));
        ForgetPwd.add(lblNewLabel_8, "2, 6, left, center");

        confirmPasswordField = new RoundPassField();
        confirmPasswordField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        confirmPasswordField.setBackgroundInsideBorder(Color.WHITE);
        confirmPasswordField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        confirmPasswordField.setCaretColor(Color.BLACK);
        confirmPasswordField.setForeground(Color.BLACK);
        confirmPasswordField.setColumns(10);
        ForgetPwd.add(confirmPasswordField, "3, 6, 2, 1, fill, fill");


        JButton btnSubmitForgot1 = new JButton();
        btnSubmitForgot1.setForeground(Color.WHITE);
        btnSubmitForgot1.setBackground(new Color(17, 39, 53));
        btnSubmitForgot1.setIcon(new ImageIcon(iconLogo12));
        btnSubmitForgot1.setFocusPainted(false);
        btnSubmitForgot1.setBorderPainted(false);
        ForgetPwd.add(btnSubmitForgot1, "1, 8, 4, 1, center, center");

        // Shown when a login returns 5. Its submit button sends the typed code with the stored
        // temp_token to VerifyEmailApi.
        EmailOTP = new JPanel();
        EmailOTP.setBackground(new Color(17, 39, 53));
        layeredPane.add(EmailOTP, "name_77778067101900");
        EmailOTP.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("70px"),
                ColumnSpec.decode("145px"),
                ColumnSpec.decode("150px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("70px"),

                        RowSpec.decode("14px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("25px"),
                        RowSpec.decode("39px"),
                        RowSpec.decode("40px"),
                }));

        emailOtpTitle = new JLabel("EMAIL OTP VERIFICATION");
        emailOtpTitle.setForeground(Color.WHITE);
        emailOtpTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
        EmailOTP.add(emailOtpTitle, "2, 1, 2, 1");

        IconClosee = new JLabel("");
        IconClosee.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClosee.setIcon(icon5);
        EmailOTP.add(IconClosee, "4, 1, right, fill");

        IconClosee.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        lblEmailOtp = new JLabel("Email OTP");
        lblEmailOtp.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblEmailOtp.setForeground(Color.WHITE);
        EmailOTP.add(lblEmailOtp, "2, 4, left, fill");

        emailOtpField = new RoundTextField();
        emailOtpField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        emailOtpField.setBackgroundInsideBorder(Color.WHITE);
        emailOtpField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        emailOtpField.setForeground(Color.BLACK);
        emailOtpField.setCaretColor(Color.BLACK);
        emailOtpField.setColumns(10);
        EmailOTP.add(emailOtpField, "3, 4, 2, 1, fill, fill");

        btnSubmitOtpe = new JButton();
        btnSubmitOtpe.setForeground(Color.WHITE);
        btnSubmitOtpe.setBackground(new Color(17, 39, 53));
        btnSubmitOtpe.setIcon(new ImageIcon(iconLogo12));
        btnSubmitOtpe.setFocusPainted(false);
        btnSubmitOtpe.setBorderPainted(false);
        EmailOTP.add(btnSubmitOtpe, "1, 6, 4, 1, center, center");

        // Reached on login result 3, after a mobile number is added, or after an email OTP reply
        // of type 2. Its submit button verifies the SMS code.
        PhoneOTP = new JPanel();
        PhoneOTP.setBackground(new Color(17, 39, 53));
        layeredPane.add(PhoneOTP, "name_77778067101900");
        PhoneOTP.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("70px"),
                ColumnSpec.decode("145px"),
                ColumnSpec.decode("150px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("70px"),

                        RowSpec.decode("14px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("25px"),
                        RowSpec.decode("39px"),
                        RowSpec.decode("40px"),
                }));

        mobileOtpTitle = new JLabel("MOBILE OTP VERIFICATION");
        mobileOtpTitle.setForeground(Color.WHITE);
        mobileOtpTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
        PhoneOTP.add(mobileOtpTitle, "2, 1, 2, 1");

        IconClosep = new JLabel("");
        IconClosep.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClosep.setIcon(icon5);
        PhoneOTP.add(IconClosep, "4, 1, right, fill");

        IconClosep.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        lblMobileOtp = new JLabel("Mobile OTP");
        lblMobileOtp.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblMobileOtp.setForeground(Color.WHITE);
        PhoneOTP.add(lblMobileOtp, "2, 4, left, fill");

        mobileOtpField = new RoundTextField();
        mobileOtpField.setBackgroundOutsideBorder(new Color(17, 39, 53));
        mobileOtpField.setBackgroundInsideBorder(Color.WHITE);
        mobileOtpField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        mobileOtpField.setForeground(Color.BLACK);
        mobileOtpField.setCaretColor(Color.BLACK);
        mobileOtpField.setColumns(10);
        PhoneOTP.add(mobileOtpField, "3, 4, 2, 1, fill, fill");

        btnSubmitOtpp = new JButton();
        btnSubmitOtpp.setForeground(Color.WHITE);
        btnSubmitOtpp.setBackground(new Color(17, 39, 53));
        btnSubmitOtpp.setIcon(new ImageIcon(iconLogo12));
        btnSubmitOtpp.setFocusPainted(false);
        btnSubmitOtpp.setBorderPainted(false);
        PhoneOTP.add(btnSubmitOtpp, "1, 6, 4, 1, center, center");

        MobileAdd = new JPanel();
        MobileAdd.setBackground(new Color(17, 39, 53));
        layeredPane.add(MobileAdd, "name_77778067101900");
        // Five columns: the country box sits in column 2 and the number in column 4, and the
        // submit button spans all five.
        MobileAdd.setLayout(new FormLayout(new ColumnSpec[]{
                // Columns
                ColumnSpec.decode("45px"),
                ColumnSpec.decode("120px"),
                ColumnSpec.decode("10px"),
                ColumnSpec.decode("190px"),
                ColumnSpec.decode("45px"),
        },
                new RowSpec[]{
                        // Rows
                        RowSpec.decode("70px"),

                        RowSpec.decode("14px"),
                        FormSpecs.UNRELATED_GAP_ROWSPEC,
                        RowSpec.decode("25px"),
                        RowSpec.decode("39px"),
                        RowSpec.decode("40px"),
                }));

        mobileAddTitle = new JLabel("MOBILE ADD");
        mobileAddTitle.setForeground(Color.WHITE);
        mobileAddTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
        MobileAdd.add(mobileAddTitle, "2, 1, 2, 1");

        IconClosem = new JLabel("");
        IconClosem.setFont(new Font("Tahoma", Font.PLAIN, 12));
        IconClosem.setIcon(icon5);
        MobileAdd.add(IconClosem, "4, 1, right, fill");

        IconClosem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                switchPanels(Login1);
            }
        });

        lblMobilem = new JLabel("Mobile Number");
        lblMobilem.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblMobilem.setForeground(Color.WHITE);
        MobileAdd.add(lblMobilem, "2, 2, 2, 1, left, fill");

        mobileCountryBox = new JComboBox(options);
        mobileCountryBox.setSelectedItem(options[0]);
        MobileAdd.add(mobileCountryBox, "2, 4, fill, fill");

        mobileNumberField = new JTextField();
        mobileNumberField.setFont(new Font("Tahoma", Font.PLAIN, 12));
        mobileNumberField.setForeground(Color.BLACK);
        mobileNumberField.setCaretColor(Color.BLACK);
        mobileNumberField.setColumns(10);
        mobileNumberField.setBorder(new MatteBorder(0, 0, 1, 0, Color.RED));
        mobileNumberField.setBackground(Color.WHITE);
        MobileAdd.add(mobileNumberField, "4, 4, fill, fill");

        btnSubmitMobile = new JButton();
        btnSubmitMobile.setForeground(Color.WHITE);
        btnSubmitMobile.setBackground(new Color(17, 39, 53));
        btnSubmitMobile.setIcon(new ImageIcon(iconLogo12));
        btnSubmitMobile.setFocusPainted(false);
        btnSubmitMobile.setBorderPainted(false);
        MobileAdd.add(btnSubmitMobile, "1, 6, 5, 1, center, center");


        // First reset step. It is bound as a mouse listener, not an action listener, so only a
        // mouse click submits; keyboard activation of the button does not.
        btnSubmitForgot.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Not trimmed, so any surrounding spaces reach both the validator and the API as
                // typed.
                String FEmail = resetEmailField.getText();

                if(!ReferenceUtils.validateEmailAddress(FEmail))
                {
                    JOptionPane.showMessageDialog(null, "Email is Empty/Not Valid");
                }
                else
                {
                    try
                    {
                        String output = ApiHelper.ForgotPasswordApi(FEmail);
                        JsonNode jsonObject = mapper.readTree(output);
                        // Only an exact Success moves on. A missing status, Data or temp_token key
                        // throws, which is logged and leaves the user on this panel.
                        if (jsonObject.get("status").asText().equals("Success")) {
                            // Data is re-parsed from its JSON text, which gives an equivalent tree
                            // from which temp_token is read.
                            JsonNode data = mapper.readTree(jsonObject.get("Data").toString());
                            JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
                            // The email is kept under the key url. temp_token is what
                            // NewPasswordApi sends with the OTP in the next step.
                            SharedProperty.put("url", FEmail);
                            SharedProperty.put("temp_token", data.get("temp_token").asText());
                            switchPanels(ForgetPwd);
                        } else {
                            JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
                        }
                    }
                    catch(Exception e1)
                    {
                        logger.error("7:- "+e1.toString());
                    }
                }

            }
        });

        // Second reset step: checks the new password against the rules, then against the
        // confirmation, and only then calls NewPasswordApi.
        btnSubmitForgot1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // The new password is checked as typed, without the trimming that sign-up
                    // applies.
                    String passVal = ReferenceUtils.isValidPwd(newPasswordField.getText());
                    Map<String, Object> responseMap = mapper.readValue(passVal, Map.class);
                    boolean flag = (boolean) responseMap.get("flag");
                    if (!flag) {
                        ArrayList<String> errorList = (ArrayList<String>) responseMap.get("error");
                        JOptionPane.showMessageDialog(null, "<html><body><p style='width: 200px;'>" + errorList + "</p></body></html>");
                    } else if (!newPasswordField.getText().equals(confirmPasswordField.getText())) {
                        JOptionPane.showMessageDialog(null, "Password miss match");
                    } else {

                        // The OTP field is sent as typed, empty input included. The temp_token
                        // stored in step one links this request to that email.
                        String output = ApiHelper.NewPasswordApi(SharedProperty.get("temp_token"), resetOtpField.getText(), newPasswordField.getText());
                        try {
                            JsonNode jsonObject = mapper.readTree(output);
                            if (jsonObject.get("status").asText().equals("Success")) {
                                JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
                                switchPanels(Login1);
                            } else {
                                JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
                            }
                        } catch (Exception exp) {
                            logger.error("26:- "+exp.toString());
                        }
                    }
                }
                catch (Exception exp){
                    logger.error("31:- "+exp.toString());
                }


            }
        });

        // Mouse listener like the other submit buttons. It sends the country code and number with
        // the current temp_token.
        btnSubmitMobile.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The same dash split as in sign-up. val[0] can be empty only when the selected
                // item starts with a dash.
                String[] val = String.valueOf(mobileCountryBox.getSelectedItem()).split("-");
                // Only emptiness is checked here. Unlike sign-up, no ReferenceUtils number
                // validation runs.
                if (!val[0].isEmpty() && !mobileNumberField.getText().isEmpty()) {
                    try {
                        String output = ApiHelper.AddMobileNumberApi(SharedProperty.get("temp_token"), val[0], mobileNumberField.getText());
                        JsonNode jsonObject = mapper.readTree(output);
                        if (jsonObject.get("status").asText().equals("Success")) {
                            JsonNode data = mapper.readTree(jsonObject.get("Data").toString());

                            // A token of 10 characters or fewer is treated as no token: the server
                            // message is shown and the panel stays. A longer token replaces the
                            // stored one, together with its type, before moving to the SMS OTP
                            // panel.
                            if (data.get("temp_token").asText().length() > 10) {
                                SharedProperty.put("temp_token", data.get("temp_token").asText());
                                // r_type later decides whether the SMS OTP handler logs in
                                // straight away or sends the user back to sign in.
                                SharedProperty.put("r_type", data.get("type").asText());
                                switchPanels(PhoneOTP);
                            } else {
                                JLabel label = new JLabel(jsonObject.get("message").asText());
                                label.setHorizontalAlignment(JLabel.CENTER);
                                JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                            }
                        } else {
                            JLabel label = new JLabel(jsonObject.get("message").asText());
                            label.setHorizontalAlignment(JLabel.CENTER);
                            JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                        }
                    } catch (Exception exp) {
                        logger.error("27:- "+exp.toString());

                    }

                } else {
                    JLabel label = new JLabel("Incorrect number");
                    label.setHorizontalAlignment(JLabel.CENTER);
                    JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                }
            }
        });

        // Verifies the SMS code. On success it either completes a login or returns to sign-in,
        // depending on r_type.
        btnSubmitOtpp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (mobileOtpField.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(null, "OTP is Empty");
                } else {
                    try {
                        String output = ApiHelper.VerifyMobileApi(SharedProperty.get("temp_token"), mobileOtpField.getText());
                        JsonNode jsonObject = mapper.readTree(output);
                        if (jsonObject.get("status").asText().equals("Success")) {

                            // r_type is written only by the add-mobile step in this file, so it
                            // can be null here. When it is 2, it is set to 0 before logging in, so
                            // a later verification takes the else branch.
                            if(SharedProperty.get("r_type")!=null && SharedProperty.get("r_type").equals("2"))
                            {
                                SharedProperty.put("r_type","0");
                                try
                                {
                                    // Login mode 2 passes no username or password. Result codes 1
                                    // to 6 are handled exactly as in the SignIn handler, and any
                                    // other value shows nothing.
                                    String resp = UiUtils.loginFunction("2",null, null);
                                    if (resp.equals("1"))
                                    {
                                        JOptionPane.showMessageDialog(null, "Login Successful");
                                        frame.setVisible(false);
                                        SharedProperty.put("ux", "1");
                                        Dashboard.main(null);
                                    }
                                    else if(resp.equals("2"))
                                    {
                                        JOptionPane.showMessageDialog(null, "Login failed");
                                    }
                                    else if(resp.equals("3"))
                                    {

                                        JOptionPane.showMessageDialog(null, "Please check your mobile for SMS OTP");
                                        switchPanels(PhoneOTP);
                                    }
                                    else if(resp.equals("4"))
                                    {
                                        JOptionPane.showMessageDialog(null, "Please add your mobile number");
                                        switchPanels(MobileAdd);
                                    }
                                    else if(resp.equals("5"))
                                    {
                                        JOptionPane.showMessageDialog(null, "Please check your email for OTP");
                                        switchPanels(EmailOTP);
                                    }
                                    else if(resp.equals("6"))
                                    {
                                        JOptionPane.showMessageDialog(null, "No Internet / Unable to Reach Server");
                                    }
                                }
                                catch (Exception e1)
                                {
                                    logger.error("24:- "+e1.toString());
                                }

                            }
                            else
                            {
                                // Any r_type other than 2 shows the server message and returns to
                                // the sign-in panel for a normal login.
                                JLabel label = new JLabel(jsonObject.get("message").asText());
                                label.setHorizontalAlignment(JLabel.CENTER);
                                JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                                switchPanels(Login1);
                            }


                        } else {
                            JLabel label = new JLabel(jsonObject.get("message").asText());
                            label.setHorizontalAlignment(JLabel.CENTER);
                            JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                        }
                    } catch (Exception exp) {
                        logger.error("28:- "+exp.toString());

                    }
                }
            }
        });

        // Verifies the email code. The reply's Data.type picks the next panel.
        btnSubmitOtpe.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (emailOtpField.getText().isEmpty()) {
                    JOptionPane.showMessageDialog(null, "OTP is Empty");
                } else {
                    try {
                        String output = ApiHelper.VerifyEmailApi(SharedProperty.get("temp_token"), emailOtpField.getText());
                        JsonNode jsonObject = mapper.readTree(output);
                        if (jsonObject.get("status").asText().equals("Success")) {
                            JLabel label = new JLabel(jsonObject.get("message").asText());
                            label.setHorizontalAlignment(JLabel.CENTER);

                            JsonNode data1 = mapper.readTree(jsonObject.get("Data").toString());

                            // With type 2, the new temp_token is stored for VerifyMobileApi and
                            // the SMS OTP panel opens. Type 3 returns to sign-in. Any other type
                            // shows no dialog and stays on this panel.
                            if (data1.get("type").asText().equals("2")) {
                                JOptionPane.showMessageDialog(null, label, "Message", JOptionPane.PLAIN_MESSAGE);
                                SharedProperty.put("temp_token", data1.get("temp_token").asText());
                                switchPanels(PhoneOTP);
                            } else if (data1.get("type").asText().equals("3")) {
                                JOptionPane.showMessageDialog(null, "Login to proceed");
                                switchPanels(Login1);
                            }
                        } else {
                            JOptionPane.showMessageDialog(null, jsonObject.get("message").asText());
                        }
                    } catch (Exception exp) {
                        logger.error("29:- "+exp.toString());
                    }
                }
            }
        });


        // Both link labels only switch panels. Their fields keep earlier input because panels are
        // reused, not rebuilt.
        LSignUp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                switchPanels(Registration);
            }
        });

        LForgetPwd.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                switchPanels(ResetPwd);
            }
        });

        googleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without desktop support, nothing happens: no browser opens and no polling
                // starts.
                if (Desktop.isDesktopSupported()) {
                    Desktop desk = Desktop.getDesktop();
                    // A fresh random state is made on each click. It is stored under google_state
                    // and placed in the authorization URL.
                    String state = ReferenceUtils.createRandomNumber(10L).toString();
                    SharedProperty.put("google_state",state);
                    String  url = "https://accounts.google.com/o/oauth2/v2/auth?scope=email%20profile&response_type=code&state="+SharedProperty.get("google_state")+"&redirect_uri=https://api.vendor.example/user_authenticate/guest_google_redirect/&client_id=YOUR_GOOGLE_CLIENT_ID";
                    // The state is passed to GoogleLoginApi before the browser is opened.
                    ApiHelper.GoogleLoginApi(SharedProperty.get("google_state"));
                    try {
                        // A failure to open the browser is logged, and polling still starts below.
                        desk.browse(new URI(url));
                    } catch (IOException e1) {
                        logger.error("16:- "+e1.toString());
                    } catch (URISyntaxException e1) {
                        logger.error("17:- "+e1.toString());
                    }
                    // Polls on its own thread, so the window keeps working. Ends in one of four
                    // ways: success, failure or unreachable (each returns at once); a result of 3-5,
                    // which shows the panel for the next step and returns; or i reaches 19 (about
                    // 38 s of polling), which shows the unreachable message.
                    new Thread(() -> {
                        int retry = 20;
                        for (int i = 0; i < retry; i++) {
                            if (i >= 19) {
                                JOptionPane.showMessageDialog(null, "No Internet/Unable to Reach Server");
                                return;
                            }
                            try
                            {
                                // The same mode 2 call, with null credentials, that the SMS OTP
                                // handler makes. Result codes 1 to 6 end the thread.
                                String resp = UiUtils.loginFunction("2",null, null);
                                logger.info(resp);
                                if (resp.equals("1")) {
                                    JOptionPane.showMessageDialog(null, "Login Successful");
                                    // frame is hidden through invokeLater because this code runs
                                    // on the polling thread, not on the Swing event thread.
                                    EventQueue.invokeLater(() -> frame.setVisible(false));
                                    SharedProperty.put("ux", "1");
                                    Dashboard.main(null);
                                    return;
                                }
                                else if(resp.equals("2"))
                                {
                                    JOptionPane.showMessageDialog(null, "Login failed");
                                    return;
                                }
                                else if(resp.equals("3"))
                                {
                                    JOptionPane.showMessageDialog(null, "Please check your mobile for SMS OTP");
                                    EventQueue.invokeLater(() -> switchPanels(PhoneOTP));
                                    return;
                                }
                                else if(resp.equals("4"))
                                {
                                    JOptionPane.showMessageDialog(null, "Please add your mobile number");
                                    EventQueue.invokeLater(() -> switchPanels(MobileAdd));
                                    return;
                                }
                                else if(resp.equals("5"))
                                {
                                    JOptionPane.showMessageDialog(null, "Please check your email for OTP");
                                    EventQueue.invokeLater(() -> switchPanels(EmailOTP));
                                    return;
                                }
                                else if(resp.equals("6"))
                                {
                                    JOptionPane.showMessageDialog(null, "No Internet / Unable to Reach Server");
                                    return;
                                }
                                else if(resp.equals("7"))
                                {
                                    // A result of 7 lowers retry, the loop bound, by one before
                                    // the sleep and the next attempt. Any other unlisted result
                                    // also falls through to the sleep.
                                    retry--;
                                }
                            }
                            catch (Exception e1)
                            {
                                // An exception in one attempt is logged, and the loop goes on to
                                // the sleep and the next attempt.
                                logger.error("24:- "+e1.toString());
                            }
                            try {
                                // Each attempt waits 2 s on the polling thread.
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                // An interrupt is logged and does not stop the loop.
                                logger.error("21:- "+e1.toString());
                            }

                        }
                    }).start();
                }
            }
        });

        // Sign-in with the typed username and password. It saves or clears the remember-me row,
        // then routes on the code that UiUtils.loginFunction returns.
        SignIn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // CheckNotEmpty ignores its argument, so null is passed; both fields must be
                // non-empty.
                if (CheckNotEmpty(null)) {
                    // The remember-me row is written before the login result is known, so even a
                    // failed login saves or clears the stored credentials.
                    if (rememberMe.isSelected()) {
                        Map<String, String> Ritem = new HashMap<>();
                        Ritem.put("Password", ReferenceUtils.EncryptPassword(Password.getText()));
                        Ritem.put("Username", Username.getText());
                        Ritem.put("Remember_me", "1");
                        DatabaseUpdater.SaveLogin(ReferenceUtils.mapToJson(Ritem));
                    } else {
                        // When the box is unticked, the stored username and password are blanked
                        // and Remember_me is set to 0, so at the next start RememberCheckPoint
                        // unticks the box and leaves both fields empty.
                        Map<String, String> Ritem = new HashMap<>();
                        Ritem.put("Password", "");
                        Ritem.put("Username", "");
                        Ritem.put("Remember_me", "0");
                        DatabaseUpdater.SaveLogin(ReferenceUtils.mapToJson(Ritem));
                    }
                    try
                    {
                        // Mode 1 sends the typed credentials untrimmed. The reply is a code string
                        // handled by the branches below.
                        String resp = UiUtils.loginFunction("1", Username.getText(), Password.getText());
                        // Codes 1 to 6 each map to one branch. Any other value shows no dialog and
                        // leaves the panel as it is.
                        if (resp.equals("1"))
                        {
                            JOptionPane.showMessageDialog(null, "Login Successful");
                            frame.setVisible(false);
                            SharedProperty.put("ux", "1");
                            Dashboard.main(null);
                        }
                        else if(resp.equals("2"))
                        {
                            JOptionPane.showMessageDialog(null, "Login failed");
                        }
                        else if(resp.equals("3"))
                        {

                            JOptionPane.showMessageDialog(null, "Please check your mobile for SMS OTP");
                            switchPanels(PhoneOTP);
                        }
                        else if(resp.equals("4"))
                        {
                            JOptionPane.showMessageDialog(null, "Please add your mobile number");
                            switchPanels(MobileAdd);
                        }
                        else if(resp.equals("5"))
                        {
                            JOptionPane.showMessageDialog(null, "Please check your email for OTP");
                            switchPanels(EmailOTP);
                        }
                        else if(resp.equals("6"))
                        {
                            JOptionPane.showMessageDialog(null, "No Internet / Unable to Reach Server");
                        }
                    }
                    catch (Exception e1)
                    {
                        logger.error("25:- "+e1.toString());
                    }

                } else {
                    JOptionPane.showMessageDialog(null, "Username/Password field is empty");
                }
            }
        });


    }

    /**
     * A password field drawn as a pill. It is non-opaque so that it can fill its own rounded
     * background, and a rounded outline replaces the standard border.
     */
    static class RoundPassField extends JPasswordField {

        private Color backgroundOutsideBorder;
        private Color backgroundInsideBorder;

        public RoundPassField()
        {
            setOpaque(false);
            // The empty border adds 5px of space at the top and bottom and 10px at the sides, so
            // the text stays clear of the rounded ends.
            setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
            // These defaults match the colours that initialize sets, so the setter calls there
            // leave the look unchanged.
            backgroundOutsideBorder = new Color(17, 39, 53);
            backgroundInsideBorder = Color.WHITE;
        }

        public void setBackgroundOutsideBorder(Color color) {
            backgroundOutsideBorder = color;
        }

        public void setBackgroundInsideBorder(Color color) {
            backgroundInsideBorder = color;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The fill comes before super.paintComponent so the text and caret draw on top. Arc
            // width and height both equal the height, which makes the ends half circles; a
            // 25px-tall field calls fillRoundRect(1, 1, w - 2, 23, 25, 25).
            if (!isOpaque()) {
                g.setColor(backgroundInsideBorder);
                g.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, getHeight(), getHeight());
            }
            // Because the field is not opaque, the superclass does not paint a rectangular
            // background over the rounded fill.
            super.paintComponent(g);
        }

        @Override
        protected void paintBorder(Graphics g) {
            int width = getWidth();
            int height = getHeight();

            // Draws on a copy of the Graphics so the colour change does not carry into later
            // painting. The copy is disposed right after.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(backgroundOutsideBorder);
            // The outline spans width - 1 by height - 1, so its right and bottom edges stay inside
            // the component.
            g2d.drawRoundRect(0, 0, width - 1, height - 1, height, height);
            g2d.dispose();
        }
    }
}
