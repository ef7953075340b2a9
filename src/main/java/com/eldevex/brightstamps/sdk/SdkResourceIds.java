/*
 * Holds named int constants, grouped in the nested Strings class, for other code to refer to by
 * name. Most are assigned in their declarations, which makes them compile-time constants copied
 * into any class that uses them. The nine content_ and core_label_ fields are instead assigned in
 * a static initializer. They are therefore not constant expressions, and their values are read
 * from this class when it is initialized at run time.
 */
package com.eldevex.brightstamps.sdk;

/**
 * Declared final so it cannot be subclassed; it holds no instance state and only scopes the nested
 * class.
 */
public final class SdkResourceIds {

    /**
     * Fields are listed alphabetically by name, so their values do not appear in ascending order.
     */
    public static final class Strings {
        /**
         * Changing a directly assigned value needs every class that reads it to be recompiled,
         * because the compiler inlines the value at each use.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        public static final int abc_capital_off = 2131230728;
        public static final int abc_capital_on = 2131230729;
        public static final int abc_font_family_body_1_material = 2131230774;
        public static final int abc_font_family_body_2_material = 2131230775;
        public static final int abc_font_family_button_material = 2131230776;
        public static final int abc_font_family_caption_material = 2131230777;
        public static final int abc_font_family_display_1_material = 2131230778;
        public static final int abc_font_family_display_2_material = 2131230779;
        public static final int abc_font_family_display_3_material = 2131230780;
        public static final int abc_font_family_display_4_material = 2131230781;
        public static final int abc_font_family_headline_material = 2131230782;
        public static final int abc_font_family_menu_material = 2131230783;
        public static final int abc_font_family_subhead_material = 2131230784;
        public static final int abc_font_family_title_material = 2131230785;
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;
        public static final int common_google_play_services_api_unavailable_text = 2131230739;
        public static final int common_google_play_services_enable_button = 2131230740;
        public static final int common_google_play_services_enable_text = 2131230741;
        public static final int common_google_play_services_enable_title = 2131230742;
        public static final int common_google_play_services_install_button = 2131230743;
        public static final int common_google_play_services_install_text_phone = 2131230744;
        public static final int common_google_play_services_install_text_tablet = 2131230745;
        public static final int common_google_play_services_install_title = 2131230746;
        public static final int common_google_play_services_invalid_account_text = 2131230747;
        public static final int common_google_play_services_invalid_account_title = 2131230748;
        public static final int common_google_play_services_network_error_text = 2131230749;
        public static final int common_google_play_services_network_error_title = 2131230750;
        public static final int common_google_play_services_notification_ticker = 2131230751;
        public static final int common_google_play_services_resolution_required_text = 2131230752;
        public static final int common_google_play_services_resolution_required_title = 2131230753;
        public static final int common_google_play_services_restricted_profile_text = 2131230754;
        public static final int common_google_play_services_restricted_profile_title = 2131230755;
        public static final int common_google_play_services_sign_in_failed_text = 2131230756;
        public static final int common_google_play_services_sign_in_failed_title = 2131230757;
        public static final int common_google_play_services_unknown_issue = 2131230758;
        public static final int common_google_play_services_unsupported_text = 2131230759;
        public static final int common_google_play_services_unsupported_title = 2131230760;
        public static final int common_google_play_services_update_button = 2131230761;
        public static final int common_google_play_services_update_text = 2131230762;
        public static final int common_google_play_services_update_title = 2131230763;
        public static final int common_google_play_services_updating_text = 2131230764;
        public static final int common_google_play_services_updating_title = 2131230765;
        public static final int common_google_play_services_wear_update_text = 2131230766;
        public static final int common_open_on_phone = 2131230767;
        public static final int common_signin_button_text = 2131230768;
        public static final int common_signin_button_text_long = 2131230769;
        /**
         * Blank finals: declared without a value and assigned exactly once in the static block
         * below. Java rejects the class if any is left unassigned or assigned twice.
         */
        public static final int content_coming_soon_key;
        public static final int content_contact_key;
        public static final int content_end_of_campaign_key;
        public static final int content_faq_key;
        public static final int content_program_info_key;
        public static final int content_terms_and_conditions_key;
        public static final int core_label_error_connectionError;
        public static final int core_label_error_genericError;
        public static final int core_label_error_serverError;
        /**
         * These return to inline assignment, so like the fields above they are inlined into
         * callers at compile time.
         */
        public static final int platform_country_code = 2131230772;
        public static final int platform_language_code = 2131230773;
        public static final int search_menu_title = 2131230770;
        public static final int status_bar_notification_info_overflow = 2131230771;

        static {
            // Runs once, when Strings is first initialized. Because these fields are not constant
            // expressions, they cannot serve as switch case labels or annotation values, unlike
            // the directly assigned fields.
            content_coming_soon_key = 2131230972;
            content_contact_key = 2131230973;
            content_end_of_campaign_key = 2131230974;
            content_faq_key = 2131230975;
            content_program_info_key = 2131230976;
            content_terms_and_conditions_key = 2131230977;
            core_label_error_connectionError = 2131230992;
            core_label_error_genericError = 2131230993;
            core_label_error_serverError = 2131230994;
        }
    }

}
