/*
 * Holds the fixed addresses of the remote HTTP endpoints the client calls, plus one configuration
 * string. Most endpoints are a script name appended to ROOT_URL, and the two ranking endpoints are
 * appended to CLUB_URL. Every value is a compile-time constant expression, so Java copies it into
 * each class that reads it. Changing a root therefore needs those callers to be recompiled as
 * well, or they keep the old text.
 */
package com.brinenia.api.data;

public class SAWellURL
{
    /**
     * Ends with a slash, so each script name below is appended directly with no separator.
     */
    public static final String ROOT_URL      = "https://api.fitness-cloud.example/SAWELLPlus/";
    /**
     * A separate path prefix on the same host, used only by the two ranking constants at the end
     * of the class.
     */
    public static final String CLUB_URL      = "https://api.fitness-cloud.example/SAWELLPlus_club/php/";
    
    public static final String URL_LOGIN = ROOT_URL + "Login.php";
    /**
     * An absolute address that is not built from either root and uses plain http rather than
     * https.
     */
    public static final String URL_SPORTART = "http://www.fitness-maker.example/";
    public static final String URL_ICON = ROOT_URL + "image/facebookShareImage.jpg";
    public static final String URL_SIGNUP  = ROOT_URL + "singup.php";
    public static final String URL_GETPROFILE = ROOT_URL + "Get_userprofile.php";  
    /**
     * Ends with an open query key, so the caller must append the email value itself before sending
     * the request.
     */
    public static final String URL_FORGETPASSWORD = ROOT_URL + "forgetpw.php?email=";
    public static final String URL_UPDATEPROFILE = ROOT_URL + "Update_userprofile.php";
    public static final String URL_CHECKMAIL = ROOT_URL + "checkemail.php";
    public static final String URL_UPLOADPHOTO = ROOT_URL + "Update_userimg.php";
    public static final String URL_GETPHOTO = ROOT_URL + "Get_userimg.php";
    public static final String URL_ADDCARDIO = ROOT_URL + "Add_Cardiodata.php";
    public static final String URL_ADDSTRENGTH =  ROOT_URL + "Add_Strengthdata.php";
    public static final String URL_CHECKSESSION =  ROOT_URL + "check_session.php";   
    public static final String URL_GETCARDIO_WORKOUT = ROOT_URL + "Get_Cardio_workout.php";
    public static final String URL_GETSTRENGTH_WORKOUT =  ROOT_URL + "Get_Strength_workout.php";
    public static final String URL_UPDATECARDIO =  ROOT_URL + "Update_Cardiodata.php";
    public static final String URL_DELETEACCOUNT = ROOT_URL + "Delete_User.php";  
    public static final String URL_GETCARDIO_DATA = ROOT_URL + "Get_Cardio_datedata.php";
    public static final String URL_GETSTRENGTH_DATA = ROOT_URL + "Get_Strength_datedata.php";  
    /**
     * The three cardio history constants differ only in the script name after ROOT_URL, and the
     * strength group below follows the same pattern.
     */
    public static final String URL_GETHISTORYCARDIO_NUM = ROOT_URL + "Get_Cardio_listnum.php";
    public static final String URL_GETHISTORYCARDIO = ROOT_URL + "Get_Cardio_listdata.php";
    public static final String URL_GETHISTORYCARDIO_SUM = ROOT_URL + "Get_Cardio_sumdata.php";
    public static final String URL_GETHISTORYSTRENGTH_NUM = ROOT_URL + "Get_Strength_listnum.php";
    public static final String URL_GETHISTORYSTRENGTH = ROOT_URL + "Get_Strength_listdata.php";
    public static final String URL_GETHISTORYSTRENGTH_SUM = ROOT_URL + "Get_Strength_sumdata.php";
    public static final String URL_GET_HISTORYSTRENGTH_DETAIL = ROOT_URL + "Get_Strength_data.php";
    public static final String URL_LOGOUT = ROOT_URL + "Logout.php";
    public static final String URL_REGISTE_SN = ROOT_URL + "registe_sn.php";
    public static final String URL_UNREGISTE_SN = ROOT_URL + "unregiste_sn.php";
    public static final String URL_SETGOAL = ROOT_URL + "Set_Goal.php";
    public static final String URL_GETGOAL = ROOT_URL + "Get_Goal.php"; 
    public static final String URL_GETAHA = ROOT_URL + "Get_AHA.php"; 
    public static final String URL_GETABOUT = ROOT_URL + "Get_About.php";
    public static final String URL_GETPOLICY = ROOT_URL + "Get_policy.php";
    public static final String URL_GETSERVICE = ROOT_URL + "Get_TermsofService.php"; 
    /**
     * One page per language suffix; the caller chooses which of the three to open.
     */
    public static final String QUESTION_URL    = ROOT_URL + "FAQ_EN.html";
    public static final String QUESTION_URL_CN = ROOT_URL + "FAQ_zh-CN.html";
    public static final String QUESTION_URL_TW = ROOT_URL + "FAQ_zh-TW.html";
    public static final String URL_SEND_CMD_TO_SG   = ROOT_URL + "SendcmdtoSG.php";
    public static final String URL_GET_SYNC_DATA    = ROOT_URL + "Get_Syncdata.php";
    public static final String URL_UPDATE_SYNC_STATUS = ROOT_URL + "Update_Syncdata.php";
    public static final String URL_ADD_OUTDOOR_CARDIO = ROOT_URL + "Add_outdoor_Cardiodata.php";
    public static final String URL_GETOUTDOOR_WORKOUT  = ROOT_URL + "Get_outdoorWorkoutList.php";
    public static final String URL_GETBODYWEIGHT_DATA = ROOT_URL + "Get_bodyweight_data.php";
    public static final String URL_CHECK_CLOUD_MAC_TYPE = ROOT_URL + "get_mac_connect_mode.php";
    
    /**
     * Not an endpoint: a plain string that is not derived from either root.
     */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
      
    /**
     * Built on CLUB_URL, so changing ROOT_URL does not move this address or the next one.
     */
    public static final String URL_GET_USER_GAME_RANKING_LIST    = CLUB_URL + "Get_user_gameranklist.php";
    public static final String URL_GET_USER_GAME_RANKING_SUMMARY = CLUB_URL + "Get_user_ranktotal.php";
}
