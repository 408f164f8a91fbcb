/*
 * Holds the shared message bundle and turns keys into localized text, labels and a combo box of
 * the four font styles. The style entries read their text from the bundle, so they are built after
 * it in the static initializer and rebuilt whenever setCurrentLocale swaps the bundle. Combo boxes
 * made earlier keep the entries they were given.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Font;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * classe statique qui s'occupe de la localisation des objets "graphics de base" 
 * (bouton, libelle...) et produit ces objets
 */
public class DialogL10n {
	
	static DialogBundle dialogBundle =  new DialogBundle();
	static {
		// Static initializers run in source order, so the bundle above already exists here. The
		// later array declaration has no initializer, so nothing overwrites this assignment.
		initLocalizedFontStyles();
	}
	
	private static LocalizedFontStyle[] localizedFontStyles;
	
	private DialogL10n() {
	}
	
	
	private static void initLocalizedFontStyles() {
		localizedFontStyles = new LocalizedFontStyle[4];
		localizedFontStyles[0] = new LocalizedFontStyle(Font.PLAIN);
		localizedFontStyles[1] = new LocalizedFontStyle(Font.BOLD);
		localizedFontStyles[2] = new LocalizedFontStyle(Font.ITALIC);
		localizedFontStyles[3] = new LocalizedFontStyle(Font.BOLD + Font.ITALIC);		
	}

	
	public static void setCurrentLocale(Locale locale) {
		dialogBundle =  new DialogBundle(locale);
		// This must follow the bundle swap, because each style's text is read from the current
		// bundle.
		initLocalizedFontStyles();
	}
	
	public static String localize(String key) {
		return dialogBundle.getString(key);
	}

	public static FontStyleComboBox createFontStyleComboBox(int fontStyle) {
		FontStyleComboBox compo = new FontStyleComboBox();
		// Maps the standard constants to array positions, e.g. Font.BOLD selects entry 1. Any
		// other value leaves the box's default selection.
		switch (fontStyle) {
		case Font.PLAIN :
			compo.setSelectedIndex(0);
			break;
		case Font.BOLD :
			compo.setSelectedIndex(1);
			break;
		case Font.ITALIC :
			compo.setSelectedIndex(2);
			break;
		case (Font.BOLD + Font.ITALIC) :
			compo.setSelectedIndex(3);
			break;			
		}
		return compo;
	}
	
	public static JLabel createLabel(String nameKey) {
		return new JLabel(dialogBundle.getString(nameKey));
	}

	// Classes internes
	
	private static class LocalizedFontStyle {
		int style;
		String text;
		
		LocalizedFontStyle(int style) {
			this.style = style;
			String key = null;
			switch (style) {
				case Font.PLAIN :
					key = "font_normal";
					break;
				case Font.BOLD :
					key = "font_bold";
					break;
				case Font.ITALIC :
					key = "font_italic";
					break;
				case (Font.BOLD + Font.ITALIC) :
					key = "font_bolditalic";
					break;
				default:
					// Only the four style combinations have a key; any other value fails here.
					throw new IllegalArgumentException("style has bad value");
			}
			text = DialogL10n.localize(key);
		}

		public String toString() {
			return text;
		}

		public int getStyle() {
			return style;
		}
	}

	public static class FontStyleComboBox extends JComboBox {

		FontStyleComboBox() {
			super(localizedFontStyles);
		}
		
		public int getSelectedFontStyle() {
			return ((LocalizedFontStyle)getSelectedItem()).getStyle();
		}
	}

}
