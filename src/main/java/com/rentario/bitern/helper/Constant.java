/*
 * Central table of server endpoint URLs used by the Volley requests in the fragments, such as
 * Get_Tasks and Get_Points_Url. Every URL is Main_Url plus a PHP script name and a trailing slash,
 * and each is concatenated once when the class is initialised.
 */
package com.rentario.bitern.helper;

public class Constant {
    /**
     * The derived fields copy this value at class initialisation. Assigning a new Main_Url later
     * leaves every other URL pointing at the old base, so change it here before first use.
     */
    public static String Main_Url = "https://app.rewards-host.example/api/fxx/";
    /**
     * Each entry is public and not final, so a caller can repoint a single endpoint at run time
     * without touching the others.
     */
    public static String Get_Links_Url = Main_Url + "get_links.php/";
    public static String Get_Task_Links_Url = Main_Url + "get_app_link.php/";
    public static String Get_WebLinks = Main_Url + "get_webLinks.php/";
    public static String Reward_List = Main_Url + "get_rewardList.php/";
    public static String Request_List = Main_Url + "reward_add.php/";
    public static String Get_Method_List = Main_Url + "get_methodList.php/";
    public static String Get_YouLinks = Main_Url + "getYouLinks.php/";
    public static String Register_Url = Main_Url + "register.php/";
    public static String Login_Url = Main_Url + "login.php/";
    public static String Refer_Url = Main_Url + "refer_submit.php/";
    public static String Get_Points_Url = Main_Url + "get_user_points.php/";
    public static String Get_Refer_Url = Main_Url + "get_refer_data.php/";
    public static String Get_Tasks = Main_Url + "get_tasks.php/";
    public static String Get_Tasks_Claim = Main_Url + "claim_task.php/";
    public static String Get_Progress = Main_Url + "get_progress.php/";
    public static String Reset_Boost = Main_Url + "reset_boost.php/";
    public static String Set_Boost = Main_Url + "set_boost.php/";
    public static String Set_Premium = Main_Url + "set_premium.php/";
    public static String Get_Info = Main_Url + "get_premiuminfo.php/";
    public static String Get_Boost_Settings = Main_Url + "get_boost_settings.php/";
    public static String Update_Progress = Main_Url + "update_progress.php/";
    public static String Get_Daily_Rewards = Main_Url + "get_daily_reward.php/";
    public static String Get_Claim_Rewards = Main_Url + "claim_reward.php/";
    public static String SpinGone_Url = Main_Url + "spingone.php/";
    public static String SpinAdd_Url = Main_Url + "spinadd.php/";
    public static String ScratchGone_Url = Main_Url + "scratchgone.php/";
    public static String ScratchAdd_Url = Main_Url + "scratchadd.php/";
    public static String QuizGone_Url = Main_Url + "quizgone.php/";
    public static String QuizAdd_Url = Main_Url + "quizadd.php/";
    public static String WatchGone_Url = Main_Url + "watchgone.php/";
    public static String WatchAdd_Url = Main_Url + "watchadd.php/";
    public static String AddImpS_Url = Main_Url + "add_imps.php/";
    public static String AddImpC_Url = Main_Url + "add_impc.php/";
    public static String AddImpQ_Url = Main_Url + "add_impq.php/";
    public static String AddImpW_Url = Main_Url + "add_impw.php/";
    public static String Get_Spin_Count_Url = Main_Url + "get_spin_count.php/";
    public static String Get_Scratch_Count_Url = Main_Url + "get_scratch_count.php/";
    /**
     * The script name here carries a "1" suffix, so it does not follow the naming pattern of the
     * other count endpoints.
     */
    public static String Get_Quiz_Count_Url = Main_Url + "get_quiz_count1.php/";
    public static String Get_Watch_Count_Url = Main_Url + "get_watch_count.php/";
    public static String Fee_USR_Url = Main_Url + "fee_usr.php/";

    /**
     * The only compile-time constant here; unlike the URLs it cannot be reassigned.
     */
    public static final String API = "1";
}
