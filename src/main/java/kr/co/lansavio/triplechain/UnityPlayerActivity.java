package kr.co.lansavio.triplechain;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity Android launches. The managers reach it through UnityPlayer.currentActivity.
 */
public class UnityPlayerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
