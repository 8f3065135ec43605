/*
 * Builds and shows a modal splash/about dialog that displays an application title, an optional
 * subtitle, a logo, the release version and date, the root path, the Java runtime version and the
 * operating system. The constructor runs initialize, which lays out a GridBagLayout panel whose
 * labels are created lazily by the private getters with placeholder texts, then overwrites those
 * texts with values read from Context and system properties. Because each getter caches its
 * component, later calls in initialize change the same labels already added to the panel. The OK
 * button and the window close button both just hide the dialog, and center positions it once its
 * size is fixed.
 */
package talvalix.utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Riquadro di presentazione
 */
public class DialogSplash extends JDialog
 
{
	private static final long serialVersionUID = 3812142309580372619L;
	/**
	 * Each component field starts null and is assigned only inside its own getter on first call,
	 * so every later getter call returns that same instance.
	 */
	private JPanel   contentPane  	= null;
	private JLabel   lblCopyright 	= null;
	private JLabel   lblTalvalix     	= null;
	private JLabel   lblTitle     	= null;
	private JLabel   lblSubTitle  	= null;
	private JLabel   lblVersion   	= null;
	private JLabel   lblRoot		= null;
	private JLabel   lblJreVersion  = null;
	private JLabel   lblOSVersion   = null;
	private JButton  btnOk         	= null;

	public DialogSplash(
		Frame f,
		String description,
		String subDescription,
		Color background) {
		// The owner frame is passed to JDialog before initialize builds the content, so the modal
		// dialog is tied to that frame.
		super(f);
		initialize(description, subDescription, background);
	}

	/**
	 * Only hides the dialog and does not dispose it, so the same instance keeps its components and
	 * can be shown again; with the dialog modal, this is what releases a caller blocked in
	 * setVisible(true).
	 */
	public void btnOk_ActionPerformed() {
		setVisible(false); // hide the Dialog
	}
	

	/**
		 * Return the btnOk property value.
		 * @return javax.swing.JButton
		 */
	private JButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new JButton();
			btnOk.setName("btnOk");
			btnOk.setOpaque(true);
			btnOk.setText("OK");
			btnOk.setBackground(new Color(227, 224, 254));
			btnOk.setFocusPainted(false);
			btnOk.setForeground(new Color(0, 0, 130));
			btnOk.setFont(new Font("serif", Font.BOLD, 14));
			// Routes button clicks to btnOk_ActionPerformed, the same handler the window close
			// event uses.
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOk_ActionPerformed();
				}
			});
		}
		return btnOk;
	}

	/**
		 * Return the JPanel property value.
		 * @return javax.swing.JPanel
		 */
	private JPanel getJDialogContentPane() {
		
		if (contentPane == null) {
		
			// Grid plan: the logo sits in column 0 spanning rows 0 to 6, the title in column 1 of
			// row 0, an optional 32x32 icon in column 2 of row 0, the other text labels in column
			// 1 rows 1 to 6 spanning two columns, and the OK button in row 7 spanning all three
			// columns.
			GridBagConstraints gbcTalvalix = new GridBagConstraints();
			gbcTalvalix.insets = new Insets(10, 10, 10, 5);
			gbcTalvalix.anchor = GridBagConstraints.CENTER;
			gbcTalvalix.gridx = 0;
			gbcTalvalix.gridy = 0;
			gbcTalvalix.fill = GridBagConstraints.VERTICAL;
			gbcTalvalix.weighty = 1.0;
			gbcTalvalix.gridheight = 7;
			GridBagConstraints gbcTitle = new GridBagConstraints();
			gbcTitle.insets = new Insets(5, 5, 0, 5);
			gbcTitle.anchor = GridBagConstraints.WEST;
			gbcTitle.gridx = 1;
			gbcTitle.gridy = 0;
			gbcTitle.weightx = 1.0;
			
			GridBagConstraints gbcSubTitle = new GridBagConstraints();
			// The negative top inset of -5 pulls the subtitle 5 pixels up toward the title line
			// above it.
			gbcSubTitle.insets = new Insets(-5, 25, 5, 5);
			gbcSubTitle.anchor = GridBagConstraints.WEST;
			gbcSubTitle.gridx = 1;
			gbcSubTitle.gridy = 1;
			gbcSubTitle.weightx = 1.0;
			gbcSubTitle.gridwidth = 2;
			
			GridBagConstraints gbcVersion = new GridBagConstraints();
			gbcVersion.insets = new Insets(5, 5, 0, 5);
			gbcVersion.anchor = GridBagConstraints.WEST;
			gbcVersion.gridx = 1;
			gbcVersion.gridy = 2;
			gbcVersion.weightx = 1.0;
			gbcVersion.gridwidth = 2;
			
			GridBagConstraints gbcRoot = new GridBagConstraints();
			gbcRoot.insets = new Insets(5, 5, 0, 5);
			gbcRoot.anchor = GridBagConstraints.WEST;
			gbcRoot.gridx = 1;
			gbcRoot.gridy = 3;
			gbcRoot.weightx = 1.0;
			gbcRoot.gridwidth = 2;
			
			GridBagConstraints gbcJreVersion = new GridBagConstraints();
			gbcJreVersion.insets = new Insets(5, 5, 0, 5);
			gbcJreVersion.anchor = GridBagConstraints.WEST;
			gbcJreVersion.gridx = 1;
			gbcJreVersion.gridy = 4;
			gbcJreVersion.weightx = 1.0;
			gbcJreVersion.gridwidth = 2;
			
			GridBagConstraints gbcOSVersion = new GridBagConstraints();
			gbcOSVersion.insets = new Insets(5, 5, 0, 5);
			gbcOSVersion.anchor = GridBagConstraints.WEST;
			gbcOSVersion.gridx = 1;
			gbcOSVersion.gridy = 5;
			gbcOSVersion.weightx = 1.0;
			gbcOSVersion.gridwidth = 2;
			
			GridBagConstraints gbcCopyright = new GridBagConstraints();
			gbcCopyright.insets = new Insets(5, 5, 0, 5);
			gbcCopyright.anchor = GridBagConstraints.WEST;
			gbcCopyright.gridx = 1;
			gbcCopyright.gridy = 6;
			gbcCopyright.weightx = 1.0;
			gbcCopyright.gridwidth = 2;
			
			GridBagConstraints gbcBtnOk = new GridBagConstraints();
			gbcBtnOk.insets = new Insets(5, 5, 5, 5);
			gbcBtnOk.anchor = GridBagConstraints.CENTER;
			gbcBtnOk.gridx = 0;
			gbcBtnOk.gridy = 7;
			gbcBtnOk.gridwidth = 3;
			gbcBtnOk.weightx = 1.0;

			contentPane = new JPanel();
			contentPane.setName("JDialogContentPane");
			contentPane.setLayout(new GridBagLayout());
			// This default background is replaced by the constructor's background argument at the
			// end of initialize.
			contentPane.setBackground(new Color(185, 183, 255));
			contentPane.setForeground(Color.blue);
			contentPane.add(getLblTalvalix(), gbcTalvalix);
			contentPane.add(getLblTitle(), gbcTitle);
			
			// The extra icon label is created only when Context.onJws() is true and is not stored
			// in a field, so no other method can reach it afterwards.
			if ( Context.onJws() ) {
				GridBagConstraints gbcOnJws = new GridBagConstraints();
				gbcOnJws.insets = new Insets(5, 5, 0, 5);
				gbcOnJws.anchor = GridBagConstraints.CENTER;
				gbcOnJws.gridx = 2;
				gbcOnJws.gridy = 0;
				JLabel lblOnJws = new JLabel("");
				lblOnJws.setIcon( Context.getIcon( "talvalix/utility/jws.png", 32, 32 ) );
				lblOnJws.setOpaque( false ) ;
				lblOnJws.setToolTipText( Context.getJwsVersion() );
				// Setting minimum, preferred and maximum to 32x32 keeps GridBagLayout from
				// resizing the icon cell, matching the 32x32 size requested from Context.getIcon.
				lblOnJws.setMinimumSize(new Dimension(32,32));
				lblOnJws.setPreferredSize(new Dimension(32,32));
				lblOnJws.setMaximumSize(new Dimension(32,32));
				
				contentPane.add( lblOnJws, gbcOnJws );
			}
			
			contentPane.add(getLblSubTitle(), gbcSubTitle);
			contentPane.add(getLblVersion(), gbcVersion);
			contentPane.add(getLblRoot(), gbcRoot);
			contentPane.add(getLblJreVersion(), gbcJreVersion);
			contentPane.add(getLblOSVersion(), gbcOSVersion);
			contentPane.add(getLblCopyright(), gbcCopyright);
			contentPane.add(getBtnOk(), gbcBtnOk);
		}	
		return contentPane;
	
	}

	/**
	 * Return the LblCopyright property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblCopyright() {
		if (lblCopyright == null) {
			lblCopyright = new JLabel();
			lblCopyright.setName("lblCopyright");
			lblCopyright.setFont(new Font("serif", Font.PLAIN, 14));
			lblCopyright.setText("Copyright (C) TALVALIX S.p.A.");
			lblCopyright.setBackground(new Color(185, 183, 255));
			lblCopyright.setForeground(Color.blue);
		}
		return lblCopyright;
	}

	/**
	 * Return the LblTalvalix property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblTalvalix() {
		if (lblTalvalix == null) {
			lblTalvalix = new JLabel();
			lblTalvalix.setName("lblTalvalix");
			lblTalvalix.setText("");
			// The 84x84 size is fixed in all three size hints so the logo column keeps this width
			// whatever icon initialize later assigns.
			Dimension dim = new Dimension(84, 84);
			lblTalvalix.setMinimumSize(dim);
			lblTalvalix.setPreferredSize(dim);
			lblTalvalix.setMaximumSize(dim);
		}
		return lblTalvalix;
	}

	/**
	 * Return the LblTitle property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblTitle() {
		if (lblTitle == null) {
			lblTitle = new JLabel();
			lblTitle.setName("lblTitle");
			lblTitle.setFont(new Font("serif", Font.BOLD, 26));
			lblTitle.setText("F24 On Line");
			lblTitle.setBackground(new Color(185, 183, 255));
			lblTitle.setForeground(Color.blue);
		}
		return lblTitle;
	}

	/**
	 * Return the LblSubTitle property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblSubTitle() {
		if (lblSubTitle == null) {
			lblSubTitle = new JLabel();
			lblSubTitle.setName("lblSubTitle");
			lblSubTitle.setFont(new Font("serif", Font.BOLD, 26));
			lblSubTitle.setText("per Intermediari");
			lblSubTitle.setBackground(new Color(185, 183, 255));
			lblSubTitle.setForeground(Color.blue);
		}
		return lblSubTitle;
	}

	/**
	 * Return the LblVersion property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblVersion() {
		if (lblVersion == null) {
			lblVersion = new JLabel();
			lblVersion.setName("lblVersione");
			lblVersion.setFont(new Font("serif", Font.BOLD, 16));
			// Placeholder text only; initialize replaces it with the version parsed from Context
			// and the formatted release date.
			lblVersion.setText("Versione ?.?.? del ??/??/????");
			lblVersion.setBackground(new Color(185, 183, 255));
			lblVersion.setForeground(Color.blue);
		}
		return lblVersion;
	}

	/**
	 * Return the lblRoot property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblRoot() {
		if (lblRoot == null) {
			lblRoot = new JLabel();
			lblRoot.setName("lblRoot");
			lblRoot.setFont(new Font("serif", Font.BOLD, 14));
			// This initial text is overwritten in initialize by a "Da: " prefix plus the root path
			// and a trailing File.separator.
			lblRoot.setText( new StringBuffer( "DA: " ).append( Context.getRootPath() ).toString() );
			lblRoot.setBackground(new Color(185, 183, 255));
			lblRoot.setForeground(Color.blue);
		}
		return lblRoot;
	}
	
	/**
	 * Return the LblJreVersion property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblJreVersion() {
		if (lblJreVersion == null) {
			lblJreVersion = new JLabel();
			lblJreVersion.setName("lblJreVersion");
			lblJreVersion.setFont(new Font("serif", Font.PLAIN, 14));
			// Placeholder texts here and in getLblOSVersion are replaced in initialize with the
			// java.version, os.name and os.version system properties.
			lblJreVersion.setText("Run Time Java ( vers. ...... )");
			lblJreVersion.setBackground(new Color(185, 183, 255));
			lblJreVersion.setForeground(Color.blue);
		}
		return lblJreVersion;
	}

	/**
	 * Return the LblOSVersion property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getLblOSVersion() {
		if (lblOSVersion == null) {
			lblOSVersion = new JLabel();
			lblOSVersion.setName("lblOSVersion");
			lblOSVersion.setFont(new Font("serif", Font.PLAIN, 14));
			lblOSVersion.setText("Sistemaoperativo ( ...... )");
			lblOSVersion.setBackground(new Color(185, 183, 255));
			lblOSVersion.setForeground(Color.blue);
		}
		return lblOSVersion;
	}

	/**
		 * Handle Exception
		 */
	private void handleException(Throwable exception) {

		// Prints the banner and stack trace to standard output and then returns, so the
		// constructor carries on after a failure in the setup block.
		System.out.println("--------- ECCEZIONE NON TRATTENUTA ---------");
		exception.printStackTrace(System.out);
		
	}

	private void initialize(
		String description,
		String subDescription,
		Color background) {
		try {
			setName("DlgSplash");
			// Closing through the window decoration does nothing by itself; the window listener
			// added below sends it to btnOk_ActionPerformed, so it only hides the dialog.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			setTitle("");
			// The fixed 370x265 size must be set before center runs, because center reads the
			// dialog's current bounds to compute its position.
			setSize(370, 265);
			// Being modal, showing the dialog blocks the calling code until it is hidden.
			setModal(true);
			setResizable(false);
			setContentPane(getJDialogContentPane());
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					btnOk_ActionPerformed();
				}
			});
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Runs even if the try block failed, since getJDialogContentPane builds the panel on
		// demand; it overrides the panel's default lilac colour.
		this.getJDialogContentPane().setBackground(background);
		// imposta il titolo della finestra in base alle informazioni contenute nel Context.
		this.setTitle(Context.getMainApplication().title);
		// The description replaces the title label's default text; the subtitle is hidden when
		// null or empty, and GridBagLayout does not lay out invisible components.
		this.getLblTitle().setText(description);
		// se c'è la sottodescrizione la visualizza, altrimenti la rende invisibile.
		if (subDescription == null || subDescription.length() <= 0)
			this.getLblSubTitle().setVisible(false);
		else
			this.getLblSubTitle().setText(subDescription);
		// imposta l'icona per contenere il logo della Talvalix.
		this.getLblTalvalix().setIcon(Context.getIcon("talvalix/utility/logoTalvalix.gif"));
		// estrae dal Context le informazioni relative alla versione_release_beta dell' applicazione. 
		String versione = Context.getMainApplication().version;
		// estrae separatamente la versione
		int major = Integer.parseInt(versione.substring(0, 2));
		// The version string must have at least six characters, read as two-digit pairs for major,
		// minor and patch; for example "010203" yields 1, 2 and 3, since parseInt drops leading
		// zeros. A shorter string throws StringIndexOutOfBoundsException and a non-digit pair
		// throws NumberFormatException.
		int minor = Integer.parseInt(versione.substring(2, 4));
		int patch = Integer.parseInt(versione.substring(4, 6));
		// estrae la data.
		Date releaseDate = Context.getMainApplication().date;
		// The release date is shown as day/month/four-digit year, giving text such as "Versione
		// 1.2.3 del " followed by that date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		StringBuffer text = new StringBuffer("Versione ").append(Integer.toString(major)).append(".").append(
				Integer.toString(minor)).append(".").append(Integer.toString(patch)).append(" del ").append(
				dateFormat.format(releaseDate));
		// imposta il testo con il numero di versione e con le informazioni relative alla data
		this.getLblVersion().setText(text.toString());
		// Each info label gets the same string as tooltip, so text cut off by the fixed dialog
		// width can still be read in full.
		this.getLblVersion().setToolTipText(text.toString());
		
		// Testo per JRE
		text = new StringBuffer("Run Time Java ( vers. ").append(
				System.getProperty("java.version")).append(" )");
		this.getLblJreVersion().setText(text.toString());
		this.getLblJreVersion().setToolTipText(text.toString());
		// Testo per AppHome
		text = new StringBuffer("Da: ").append(
				Context.getRootPath()).append(File.separator);
		this.getLblRoot().setText(text.toString());
		this.getLblRoot().setToolTipText(text.toString());
		// Testo per OS
		text = new StringBuffer("Sistema operativo ( ").append(
				System.getProperty("os.name")).append(" ").append(
				System.getProperty("os.version")).append(" )");
		this.getLblOSVersion().setText(text.toString());
		this.getLblOSVersion().setToolTipText(text.toString());

		// Centering is the last step, after setSize, so it uses the final 370x265 bounds.
		center(this);
		
	}

	/**
		 * Centra la finestra sullo schermo.
		 */
	private void center(Window w) {
		
		int iWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		// Screen height is reduced by 20 before centering, which places the dialog 10 pixels above
		// true vertical centre.
		int iHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 20;

		// Trova le dimensioni della finestra.
		Rectangle windowSize  = w.getBounds();
		int       windowWidth  = windowSize.width;
		int       windowHeight = windowSize.height;
		
		// Trova la posizione della finestra
		int x = (iWidth - windowWidth) / 2;
		// Integer division truncates; on a 1920x1080 screen with a 370x265 dialog, x = (1920 -
		// 370) / 2 = 775 and y = (1060 - 265) / 2 = 397. A window larger than the screen gets
		// negative coordinates.
		int y = (iHeight - windowHeight) / 2;

		// Posiziona la finestra.
		w.setBounds(x, y, windowWidth, windowHeight);
	}
}
