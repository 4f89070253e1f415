/*
 * A singleton that routes login commands from Unity to per-provider LoginModule objects and sends
 * their outcomes back to Unity. MethodMessage decodes Unity messages and invokes them reflectively
 * on the instance, so the public methods here are the command surface. Each command looks up the
 * module by its type name. An unknown name gets an immediate negative reply (an empty token or
 * false) instead of an error.
 */
package kr.co.lansavio.triplechain;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class LoginManager
{
    /**
     * Holder idiom: the instance, and with it every module's initialize call, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static LoginManager instance = new LoginManager();
    }

    /**
     * Keyed by getLoginTypeName. A later module with the same name would replace the earlier one,
     * because HashMap.put overwrites.
     */
    HashMap<String, LoginModule> modules = new HashMap<>();

    private LoginManager() {
        addLoginModule(new LoginGoogle(this));
        addLoginModule(new LoginFacebook(this));
        addLoginModule(new LoginTwitter(this));
        addLoginModule(new LoginLine(this));
    }

    private void addLoginModule(LoginModule module) {
        // initialize runs before the module is stored, so every module is ready before any command
        // can reach it.
        module.initialize();
        modules.put(module.getLoginTypeName(), module);
    }

    public static LoginManager getInstance() {
        return SingletonHolder.instance;
    }

    public static void onMessageFromUnity(String message)
    {
        Log.d("LoginManager(Android)", "onMessageFromUnity: " + message);
        // Example: ["login","Google","",false] calls login("Google", "", false) on the singleton.
        MethodMessage.invoke(LoginManager.getInstance(), message);
    }

    public static void sendToUnity(String methodName, Object... args)
    {
        // Replies go to the Unity object LoginManager, method OnMessageFromNative, as a JSON array
        // with the method name first and the arguments after it.
        UnityPlayer.UnitySendMessage("LoginManager", "OnMessageFromNative", MethodMessage.toString(methodName, args));
    }

    public void disconnect(String loginType) {
        LoginModule module = getLoginModule(loginType);
        if(module != null) {
            module.disconnect();
        } else {
            onDisconnect(loginType, false);
        }
    }

    public BaseActivity getActivity() {
        // Throws ClassCastException if the current Unity activity is not a BaseActivity.
        return (BaseActivity)UnityPlayer.currentActivity;
    }

    public LoginModule getLoginModule(String loginType) {
        return modules.get(loginType);
    }

    public void login(String loginType, String loginInfo, boolean silent) {
        LoginModule module = getLoginModule(loginType);
        if(module != null) {
            module.login(loginInfo, silent);
        } else {
            onLogin(loginType, "");
        }
    }

    public void logout(String loginType) {
        LoginModule module = getLoginModule(loginType);
        if(module != null) {
            module.logout();
        } else {
            onLogout(loginType, false);
        }
    }

    public void onDisconnect(String loginType, boolean success) {
        LoginManager.sendToUnity("OnDisconnect3rdParty", loginType, success);
    }

    public void onLogin(String loginType, String token) {
        LoginManager.sendToUnity("OnLogin3rdParty", loginType, token);
    }

    public void onLogout(String loginType, boolean success) {
        LoginManager.sendToUnity("OnLogout3rdParty", loginType, success);
    }

    public void updateUserInfo(
            boolean paid,
            long level,
            String nickName,
            int cumulativeUsedATK,
            int cumulativeVPBalanceEarned,
            int VPBalance,
            String signature)
    {
    }
}
