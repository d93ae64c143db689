package com.rentario.bitern;

public final class R {

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;

        private anim() {
        }
    }

    public static final class array {
        public static int adv_routes = 2130903040;
        public static int adv_routes_values = 2130903041;
        public static int com_google_android_gms_fonts_certs = 2130903042;
        public static int com_google_android_gms_fonts_certs_dev = 2130903043;
        public static int com_google_android_gms_fonts_certs_prod = 2130903044;
        public static int preloaded_fonts = 2130903045;
        public static int simple_route = 2130903046;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int golden = 2131099757;
        public static int grey = 2131099758;
        public static int ic_launcher_background = 2131099761;
        public static int line = 2131099762;
        public static int logo_background = 2131099763;
        public static int main_bg = 2131100199;
        public static int selected_answer = 2131100436;
        public static int white = 2131100445;
        public static int yellow = 2131100446;

        private color() {
        }
    }

    public static final class drawable {
        public static int arrow_btn = 2131230843;
        public static int back_arrow = 2131230846;
        public static int back_btn = 2131230847;
        public static int back_shape_profile_btn = 2131230848;
        public static int balance_bg = 2131230849;
        public static int bottombar_bg = 2131230850;
        public static int button_bg_blue = 2131230859;
        public static int button_bg_install = 2131230860;
        public static int button_bg_transparent = 2131230861;
        public static int button_login_bg = 2131230862;
        public static int card_bg = 2131230863;
        public static int card_task = 2131230864;
        public static int close_sign = 2131230865;
        public static int coin = 2131230866;
        public static int copy_btn_bg = 2131230886;
        public static int copy_text_bg = 2131230887;
        public static int custom_progress_bar = 2131230888;
        public static int edit_box_bg = 2131230894;
        public static int edit_txt_bg = 2131230895;
        public static int eu = 2131230896;
        public static int haf_card_bg = 2131230899;
        public static int htw = 2131230900;
        public static int ic_arrow = 2131230901;
        public static int ic_back = 2131230903;
        public static int ic_close = 2131230912;
        public static int ic_coin = 2131230913;
        public static int ic_copy = 2131230914;
        public static int ic_home = 2131230915;
        public static int ic_info = 2131230916;
        public static int ic_join_man = 2131230917;
        public static int ic_launcher_background = 2131230919;
        public static int ic_launcher_foreground = 2131230920;
        public static int ic_lock = 2131230921;
        public static int ic_man = 2131230925;
        public static int ic_notification = 2131230930;
        public static int ic_quiz = 2131230932;
        public static int ic_scratch = 2131230933;
        public static int ic_share = 2131230935;
        public static int ic_treasure = 2131230936;
        public static int ic_user = 2131230937;
        public static int ic_vpn = 2131230938;
        public static int ic_vpn_connected = 2131230939;
        public static int ic_vpn_i = 2131230940;
        public static int ic_wallet = 2131230941;
        public static int ic_watch = 2131230942;
        public static int ic_web = 2131230943;
        public static int ic_wheel = 2131230944;
        public static int icon_approved = 2131230945;
        public static int item_bg = 2131230947;
        public static int item_icon = 2131230948;
        public static int join_tg = 2131230949;
        public static int new_badge = 2131231009;
        public static int new_email = 2131231010;
        public static int privacy = 2131231026;
        public static int progress_gradient = 2131231027;
        public static int rate_us = 2131231028;
        public static int ref_coin_bg = 2131231029;
        public static int refer_banner = 2131231030;
        public static int refer_bg = 2131231031;
        public static int refer_header = 2131231032;
        public static int refer_image_dialog = 2131231033;
        public static int scratch = 2131231034;
        public static int scratch_bg = 2131231035;
        public static int selected_icon = 2131231036;
        public static int terms = 2131231037;
        public static int tik_sign = 2131231039;
        public static int unselected = 2131231042;
        public static int view_site = 2131231043;
        public static int warning_icon = 2131231044;
        public static int watchvideosbanner = 2131231045;
        public static int wheel = 2131231046;
        public static int wheel_arrow = 2131231047;
        public static int wheel_bg = 2131231048;
        public static int youtube_icon = 2131231049;

        private drawable() {
        }
    }

    public static final class font {
        public static int onest_medium = 2131296256;
        public static int poppins_bold = 2131296257;
        public static int poppins_medium = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static int adProgress = 2131361864;
        public static int amount = 2131361873;
        public static int amount_number = 2131361874;
        public static int answerInput = 2131361877;
        public static int backBtn = 2131361889;
        public static int back_btn = 2131361890;
        public static int cancel = 2131361911;
        public static int close_btn = 2131361931;
        public static int coin_number = 2131361933;
        public static int constraintLayout = 2131361938;
        public static int constraintLayout2 = 2131361939;
        public static int constraintLayout4 = 2131361940;
        public static int constraintLayout6 = 2131361941;
        public static int count = 2131361949;
        public static int customBottomBar = 2131361954;
        public static int description = 2131361965;
        public static int desk_title = 2131361971;
        public static int editText = 2131361995;
        public static int editText2 = 2131361996;
        public static int editTextName = 2131361997;
        public static int editTextPassword = 2131361998;
        public static int fragment_container = 2131362027;
        public static int header = 2131362041;
        public static int header_title = 2131362042;
        public static int how_to_work = 2131362050;
        public static int imageView = 2131362058;
        public static int imageView18 = 2131362059;
        public static int imageView2 = 2131362060;
        public static int imageView3 = 2131362061;
        public static int imageView4 = 2131362062;
        public static int imageView7 = 2131362063;
        public static int input = 2131362068;
        public static int line_home = 2131362083;
        public static int line_quiz = 2131362084;
        public static int linearLayout = 2131362086;
        public static int linearLayout10 = 2131362087;
        public static int linearLayout11 = 2131362088;
        public static int linearLayout13 = 2131362089;
        public static int linearLayout14 = 2131362090;
        public static int linearLayout3 = 2131362091;
        public static int linearLayout8 = 2131362092;
        public static int linearLayout9 = 2131362093;
        public static int main = 2131362098;
        public static int main_app_layout = 2131362099;
        public static int method = 2131362127;
        public static int method_image = 2131362128;
        public static int method_layout = 2131362129;
        public static int method_list = 2131362130;
        public static int method_type = 2131362131;
        public static int myTextView = 2131362165;
        public static int next_btn = 2131362176;
        public static int no_data = 2131362179;
        public static int no_data_text = 2131362180;
        public static int not_payout_txt = 2131362184;
        public static int notifyBtn = 2131362188;
        public static int ok = 2131362193;
        public static int okTxt = 2131362194;
        public static int playQuizBtn = 2131362231;
        public static int points = 2131362232;
        public static int prof_add = 2131362236;
        public static int prof_del = 2131362237;
        public static int progressBar = 2131362238;
        public static int progressLevel = 2131362239;
        public static int questionText = 2131362242;
        public static int recyclerView = 2131362246;
        public static int request = 2131362248;
        public static int rewardText = 2131362252;
        public static int reward_list = 2131362253;
        public static int scratch_view = 2131362264;
        public static int selector = 2131362284;
        public static int send_button = 2131362285;
        public static int show_point = 2131362292;
        public static int sign_btn = 2131362293;
        public static int signup_btn = 2131362294;
        public static int skipBtn = 2131362296;
        public static int startQuizBtn = 2131362320;
        public static int startRewardBtn = 2131362321;
        public static int startSpinBtn = 2131362322;
        public static int startWebBtn = 2131362323;
        public static int status = 2131362325;
        public static int submitBtn = 2131362330;
        public static int switch_action_button = 2131362333;
        public static int switch_main = 2131362334;
        public static int tab_home = 2131362336;
        public static int tab_quiz = 2131362337;
        public static int tab_tasks = 2131362338;
        public static int tab_vpn = 2131362339;
        public static int taskButton = 2131362351;
        public static int taskDesc = 2131362352;
        public static int taskIcon = 2131362353;
        public static int taskTitle = 2131362354;
        public static int task_app = 2131362355;
        public static int task_tab = 2131362356;
        public static int textView = 2131362364;
        public static int textView10 = 2131362365;
        public static int textView11 = 2131362366;
        public static int textView12 = 2131362367;
        public static int textView14 = 2131362368;
        public static int textView2 = 2131362369;
        public static int textView3 = 2131362370;
        public static int textView4 = 2131362371;
        public static int textView5 = 2131362372;
        public static int textView7 = 2131362373;
        public static int textView8 = 2131362374;
        public static int textView9 = 2131362375;
        public static int time = 2131362385;
        public static int title = 2131362386;
        public static int title1 = 2131362387;
        public static int tv_home = 2131362405;
        public static int tv_quiz = 2131362406;
        public static int tv_tasks = 2131362407;
        public static int tv_vpn = 2131362408;
        public static int universal_dialog = 2131362409;
        public static int user_name = 2131362413;
        public static int visit = 2131362424;
        public static int vpn_check_layout = 2131362425;
        public static int web_btn = 2131362426;
        public static int wheel = 2131362428;

        private id() {
        }
    }

    public static final class layout {
        public static int action_switch = 2131558428;
        public static int activity_login = 2131558429;
        public static int activity_main = 2131558430;
        public static int activity_quiz = 2131558431;
        public static int activity_request = 2131558432;
        public static int activity_reward = 2131558433;
        public static int activity_scratch = 2131558434;
        public static int activity_signup = 2131558435;
        public static int activity_spin = 2131558436;
        public static int activity_splash = 2131558437;
        public static int activity_watch = 2131558438;
        public static int activity_web = 2131558439;
        public static int break_timer = 2131558441;
        public static int collect_dialog = 2131558444;
        public static int fragment_apps = 2131558461;
        public static int fragment_home = 2131558462;
        public static int fragment_v_p_n = 2131558463;
        public static int item_method = 2131558466;
        public static int item_pay = 2131558467;
        public static int loading = 2131558468;
        public static int notify = 2131558535;
        public static int payment_dialog = 2131558538;
        public static int quiz_page = 2131558539;
        public static int refer_dialog = 2131558540;
        public static int task_claim_dialog = 2131558545;
        public static int task_item = 2131558546;
        public static int web_break_timer = 2131558547;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;
        public static int logo = 2131755011;
        public static int logo_foreground = 2131755012;
        public static int logo_round = 2131755013;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int clock = 2131886080;
        public static int referload = 2131886082;
        public static int time_loading = 2131886083;

        private raw() {
        }
    }

    public static final class string {
        public static int _0 = 2131951616;
        public static int _0_0 = 2131951617;
        public static int _0_coins = 2131951618;
        public static int _10_20_30 = 2131951619;
        public static int _2500 = 2131951620;
        public static int _2_452 = 2131951621;
        public static int _5 = 2131951622;
        public static int a_user_icon = 2131951623;
        public static int adv_app_bypass = 2131951651;
        public static int adv_app_bypass_sum = 2131951652;
        public static int adv_app_list = 2131951653;
        public static int adv_app_list_sum = 2131951654;
        public static int adv_auto_connect = 2131951655;
        public static int adv_dns = 2131951656;
        public static int adv_dns_port = 2131951657;
        public static int adv_per_app = 2131951658;
        public static int adv_route = 2131951659;
        public static int adv_route_all = 2131951660;
        public static int adv_route_non_chn = 2131951661;
        public static int advanced = 2131951662;
        public static int after_finish_time_you_can_spin_again = 2131951663;
        public static int amount = 2131951664;
        public static int amount_a = 2131951665;
        public static int app_icon = 2131951667;
        public static int app_name = 2131951668;
        public static int apps = 2131951670;
        public static int apps_activity = 2131951671;
        public static int arrow_icon = 2131951672;
        public static int auth_password = 2131951673;
        public static int auth_username = 2131951674;
        public static int auth_userpw = 2131951675;
        public static int authentication = 2131951676;
        public static int back_arrow_icon = 2131951677;
        public static int back_button_image = 2131951678;
        public static int bkash = 2131951679;
        public static int cash_out = 2131951693;
        public static int channel_name = 2131951694;
        public static int checking_location = 2131951698;
        public static int claim_point = 2131951699;
        public static int close_icon = 2131951701;
        public static int coin = 2131951702;
        public static int coin_icon = 2131951703;
        public static int collect = 2131951704;
        public static int connect_vpn = 2131951723;
        public static int connection = 2131951724;
        public static int connection_speed = 2131951725;
        public static int copy_button_icon = 2131951726;
        public static int country = 2131951728;
        public static int create = 2131951729;
        public static int create_your_account = 2131951730;
        public static int don_t_have_an_account_sing_up = 2131951731;
        public static int earn_unlimited = 2131951732;
        public static int email_address = 2131951733;
        public static int email_address_label = 2131951734;
        public static int enter_password = 2131951735;
        public static int enter_phone_number = 2131951736;
        public static int enter_refer_code = 2131951737;
        public static int enter_refer_code_here = 2131951738;
        public static int enter_your_email_address = 2131951739;
        public static int enter_your_name = 2131951740;
        public static int err_add_prof = 2131951741;
        public static int err_del_prof = 2131951742;
        public static int f2gklmn = 2131951746;
        public static int fetching_ads_id = 2131951753;
        public static int full_name = 2131951754;
        public static int gcm_defaultSenderId = 2131951755;
        public static int google_api_key = 2131951756;
        public static int google_app_id = 2131951757;
        public static int google_crash_reporting_api_key = 2131951758;
        public static int google_storage_bucket = 2131951759;
        public static int hello_blank_fragment = 2131951760;
        public static int hi_ashikuzzaman = 2131951761;
        public static int home = 2131951763;
        public static int home_icon = 2131951764;
        public static int hoork = 2131951765;
        public static int how_to_work = 2131951766;
        public static int info_icon = 2131951768;
        public static int install_task_app = 2131951769;
        public static int ip = 2131951770;
        public static int ipv6_proxy = 2131951771;
        public static int ipv6_proxy_sum = 2131951772;
        public static int join_man_icon = 2131951774;
        public static int join_our_telegram = 2131951775;
        public static int lock_icon = 2131951780;
        public static int login = 2131951781;
        public static int login_txt = 2131951782;
        public static int login_your_account = 2131951783;
        public static int md_sabbir_hossain = 2131951822;
        public static int method_image = 2131951823;
        public static int more = 2131951824;
        public static int new_mail = 2131951890;
        public static int no_apps_available = 2131951891;
        public static int no_rewards_available = 2131951892;
        public static int notify_msg = 2131951898;
        public static int notify_title = 2131951899;
        public static int ok = 2131951908;
        public static int open_location_settings = 2131951909;
        public static int pass = 2131951910;
        public static int payment_request_successfully_sent = 2131951916;
        public static int pdnsd_conf = 2131951917;
        public static int phone_number_label = 2131951921;
        public static int policy_icon = 2131951922;
        public static int privacy_policy = 2131951923;
        public static int prof_add = 2131951924;
        public static int prof_default = 2131951925;
        public static int prof_del = 2131951926;
        public static int prof_del_confirm = 2131951927;
        public static int profile = 2131951928;
        public static int progress_level = 2131951929;
        public static int project_id = 2131951930;
        public static int quiz_icon = 2131951931;
        public static int rate_us = 2131951932;
        public static int rate_us_icon = 2131951933;
        public static int refer_a_friend_and_earn_banner = 2131951934;
        public static int refer_dialog_image = 2131951935;
        public static int refer_intro = 2131951936;
        public static int request_payment = 2131951937;
        public static int reset_ads_id = 2131951938;
        public static int scratch = 2131951946;
        public static int scratch_card_icon = 2131951947;
        public static int scratch_cards = 2131951948;
        public static int select_method = 2131951953;
        public static int selector_icon = 2131951954;
        public static int server_ip = 2131951955;
        public static int server_port = 2131951956;
        public static int share_button_icon = 2131951957;
        public static int sign_up = 2131951960;
        public static int sign_up_title = 2131951961;
        public static int skip = 2131951962;
        public static int sorry = 2131951963;
        public static int spin_now = 2131951964;
        public static int spin_wheel = 2131951965;
        public static int spin_wheel_icon = 2131951966;
        public static int submit = 2131951968;
        public static int switch_main = 2131951969;
        public static int terms_and_conditions_icon = 2131951970;
        public static int terms_conditions = 2131951971;
        public static int todo = 2131951972;
        public static int total_refer = 2131951973;
        public static int total_refer_0_person = 2131951974;
        public static int treasure_box_icon = 2131951975;
        public static int udp_gw = 2131951976;
        public static int udp_proxy = 2131951977;
        public static int udp_proxy_sum = 2131951978;
        public static int view_now = 2131951979;
        public static int visit_notice = 2131951980;
        public static int visit_now = 2131951981;
        public static int vpn = 2131951982;
        public static int vpn_icon = 2131951983;
        public static int warning_icon = 2131951984;
        public static int watch_ads_and_get_coins = 2131951985;
        public static int watch_install = 2131951986;
        public static int watch_now = 2131951987;
        public static int watch_video_icon = 2131951988;
        public static int watch_videos = 2131951989;
        public static int watch_videos_earn_money_banner = 2131951990;
        public static int web_page_icon = 2131951992;
        public static int web_task = 2131951993;
        public static int web_task_banner = 2131951994;
        public static int welcome_back = 2131951995;
        public static int wheel_arrow_icon = 2131951996;
        public static int wheel_bg_icon = 2131951997;
        public static int withdraw = 2131951998;
        public static int world_lock_icon = 2131951999;
        public static int you_have_not_enough_coin_to_payout = 2131952000;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int DialogZoomAnimation = 2132017443;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_descriptor = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int settings = 2132148228;

        private xml() {
        }
    }

    private R() {
    }
}
