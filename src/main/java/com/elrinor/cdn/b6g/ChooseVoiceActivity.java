/*
 * Lets the user pick a US or UK English voice, preview each through one shared TextToSpeech
 * engine, and save the choice under the preference key voice_english. The stored value sets the
 * initial selection, onInit switches the engine to UK English, and each play button sets its own
 * locale before speaking. When started with isModify, confirming sets RESULT_OK and closes;
 * otherwise confirming only saves.
 */
package com.elrinor.cdn.b6g;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrinor.cdn.b6g.util.ClickGuard;
import com.elrinor.cdn.b6g.util.ResourceHolder;

import com.blankj.utilcode.util.SPUtils;

import io.realm.Realm;

import java.util.Locale;

public class ChooseVoiceActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    @BindView(R.id.ivSelectEn)
    public ImageView ivSelectEn;
    @BindView(R.id.ivSelectUk)
    public ImageView ivSelectUk;
    @BindView(R.id.tvOpenCard)
    public TextView tvOpenCard;
    public TextToSpeech tts;
    /**
     * 2 means US (voice_en) and 1 means UK (voice_uk); initView replaces -1 before any click can
     * read it.
     */
    public int selectedVoice = -1;
    public boolean isModify;
    public Realm realm;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        isModify = getIntent().getBooleanExtra("isModify", false);
        String voiceEnglish = SPUtils.getInstance().getString("voice_english", "");
        // Only voice_en selects US; an empty or any other stored value falls back to UK.
        if (voiceEnglish.equals("voice_en")) {
            selectedVoice = 2;
            ivSelectEn.setImageResource(R.mipmap.ic_english_voice_s);
            ivSelectUk.setImageResource(R.mipmap.ic_english_voice_n);
        } else {
            selectedVoice = 1;
            ivSelectUk.setImageResource(R.mipmap.ic_english_voice_s);
            ivSelectEn.setImageResource(R.mipmap.ic_english_voice_n);
        }

        if (isModify) {
            tvOpenCard.setText(R.string.sure);
        }
        // This activity is the init listener, so onInit runs later with the engine's status.
        tts = new TextToSpeech(this, this);

        tts.setPitch(1);
        tts.setSpeechRate(1);
        realm = Realm.getInstance(ResourceHolder.getInstance().getCardRealmConfig());


    }

    @OnClick({R.id.ivEnglishEn, R.id.ivEnglishUk, R.id.tvOpenCard, R.id.ivPlayVoiceEn, R.id.ivPlayVoiceUk})
    public void onClick(View view) {
        ClickGuard.onClick(view);
        switch (view.getId()) {
            case R.id.ivEnglishEn:
                selectedVoice = 2;
                ivSelectEn.setImageResource(R.mipmap.ic_english_voice_s);
                ivSelectUk.setImageResource(R.mipmap.ic_english_voice_n);
                break;
            case R.id.ivEnglishUk:
                selectedVoice = 1;
                ivSelectUk.setImageResource(R.mipmap.ic_english_voice_s);
                ivSelectEn.setImageResource(R.mipmap.ic_english_voice_n);
                break;
            case R.id.ivPlayVoiceEn:
                // The locale is set on every tap because both buttons share one engine;
                // QUEUE_FLUSH cuts off any sample still playing.
                tts.setLanguage(Locale.US);
                tts.speak("English",  TextToSpeech.QUEUE_FLUSH, null);
                break;
            case R.id.ivPlayVoiceUk:
                tts.setLanguage(Locale.UK);
                tts.speak("English", TextToSpeech.QUEUE_FLUSH, null);
                break;
            case R.id.tvOpenCard:
                if (selectedVoice == 2) {
                    SPUtils.getInstance().put("voice_english", "voice_en");
                } else {
                    SPUtils.getInstance().put("voice_english", "voice_uk");
                }
                // Without isModify the choice is saved and the page stays open.
                if (isModify) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_voice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in initView; the engine is then stopped, released and nulled
        // so it is not reused.
        realm.close();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    public void onInit(int status) {
        Log.i("12313456", "onInit: " + status);
        if (status == TextToSpeech.SUCCESS) {
            // Only the UK locale is checked at startup; missing data or an unsupported language
            // shows a toast.
            int result = tts.setLanguage(Locale.UK);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {  //判断语音是否支持
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
