/*
 * Chooses the app locale from resource defaults or saved preferences, applies it, and maps the
 * current language code to a display name. initialize picks the language and country pair and
 * passes it to applyLocale. applyLocale records the pair, sets the JVM default locale and forwards
 * the codes to BrightStampsApplication. afterAllModulesInitialized adds the language item to the
 * settings module's storage.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.settings.language.LanguageSettingsItem;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.framework.app.module.AppModule;

import java.util.Locale;

public class LanguageModule implements AppModule {

	private Locale locale;
	private String languageCode;
	private String countryCode;

	private final Context context;

	public LanguageModule(final Context context) {
		this.context = context;
	}

	@Override
	public String getName() {
		return "LanguageModule";
	}

	@Override
	public void initialize() {
		String language = context.getString(R.string.platform_language_code);
		String country = context.getString(R.string.platform_country_code);

		// use the stored language when both language and country are saved
		if (PrefsStore.contains(context, PrefsStore.PrefsFile.APP, "LANGUAGE")
				&& PrefsStore.contains(context, PrefsStore.PrefsFile.APP, "COUNTRY")) {
			language = PrefsStore.getString(context, PrefsStore.PrefsFile.APP, "LANGUAGE", language);
			country = PrefsStore.getString(context, PrefsStore.PrefsFile.APP, "COUNTRY", country);
		}

		// The resource defaults are used whenever either key is missing, so a stored language is
		// never paired with a default country.
		applyLocale(language, country);
	}

	@Override
	public void afterAllModulesInitialized() {
		// init settings item
		SettingsModule settings = (SettingsModule) BrightStampsApplication.getModuleRegistry().getModule("SETTINGS_MODULE");
		if (settings != null) {
			settings.getStorage().addItem(new LanguageSettingsItem());
		}
	}

	public void applyLocale(final String languageCode, final String countryCode) {
		locale = new Locale(languageCode, countryCode);
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		//
		// apply the change
		//
		Locale.setDefault(locale);
		// Only an application context of type BrightStampsApplication receives the codes; with any
		// other context, only the JVM default locale changes.
		if (context.getApplicationContext() instanceof BrightStampsApplication) {
			((BrightStampsApplication) context.getApplicationContext()).setLanguage(languageCode, countryCode);
		}
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Looks up the current code case-insensitively in language_codes and returns the name at the
	 * same index in language_names. With codes [en, de], names [English, Deutsch] and code "DE", i
	 * stops at 1 and "Deutsch" is returned. A missing or null code runs i up to codes.length,
	 * which becomes -1 and gives "", and an index beyond the names array also gives "".
	 */
	public String getLanguageName() {
		final String codes[] = context.getResources().getStringArray(R.array.language_codes);
		final String[] names = context.getResources().getStringArray(R.array.language_names);
		final String currentLanguage = languageCode;

		int i = 0;
		for (final String code : codes) {
			if (code.equalsIgnoreCase(currentLanguage)) {
				break;
			}
			i++;
		}
		if (i >= codes.length) {
			i = -1;
		}

		return i != -1 && i < names.length ? names[i] : "";
	}
}
