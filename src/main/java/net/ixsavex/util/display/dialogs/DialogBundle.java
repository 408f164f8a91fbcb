package net.ixsavex.util.display.dialogs;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  Le texte qui s'affiche en clair dans les Dialog doit etre mis dans des Bundle 
 * (des fichiers .properties stockes dans le classpath), 
  * pour etre appele en utilisant une cle
 * non modifiable (mais modifiant eventuellement l'image)
 */

class DialogBundle {

	private ResourceBundle dialogResourceBundle;

	/** utilise le bundle que trouve default_locale */
	DialogBundle() {
		// The bundle is looked up for the default locale. A missing key makes getString throw
		// MissingResourceException.
		dialogResourceBundle = ResourceBundle.getBundle("net.ixsavex.util.display.l10n.dialogs");
	}

	DialogBundle(Locale locale) {
		dialogResourceBundle = ResourceBundle.getBundle("net.ixsavex.util.display.l10n.dialogs",locale);
	}

	ResourceBundle getResourceBundle() {
		return dialogResourceBundle;
	}
	
	/**
	 * This replaces the bundle used by every later getString call.
	 */
	void setResourceBundle(ResourceBundle rb)
	{
		dialogResourceBundle = rb;
	}

	String getString(String key)
	{
		return dialogResourceBundle.getString(key);
	}
}
