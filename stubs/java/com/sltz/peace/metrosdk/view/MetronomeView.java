/*
 * Stand-in for the maker's metronome view (com.sltz.peace.metrosdk), which no registry serves,
 * written from its callers on app.metronome.MetronomeManager: the tempo, beats per bar, rhythm
 * type and sound controls, a row of beat lights, the start/stop button and the settings button
 * (which offers to restore the defaults).
 */
package com.sltz.peace.metrosdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.sltz.base.view.FlowLayout;

import app.metronome.MetronomeManager;
import app.metronome.core.engine.listener.Listener;
import app.metronome.core.engine.model.Beat;
import app.metronome.core.engine.model.Pattern;
import app.metronome.core.engine.model.RhythmType;
import app.metronome.core.engine.model.SoundEffect;

/**
 * Builds a vertical control panel from MetronomeManager state and acts as that manager's Listener.
 * initView must run first, because the text, button and light fields stay null until it creates
 * them. Its minus and plus rows clamp tempo to 30–250 and beats to 1–16; the sound row cycles with
 * wrap-around, so stepping below the first sound gives the last. It registers itself as listener
 * last, and removes itself in onDetachedFromWindow. The value texts and beat lights stay empty
 * until callbacks fill them: onBeatCountChanged rebuilds the lights, and onBeat and onStopped post
 * the lighting to the view's thread. onRhythmTypeChanged pairs icons with rhythm types by list
 * index.
 */
public class MetronomeView extends LinearLayout implements Listener {
    private MetronomeManager manager;
    private TextView bpmText;
    private TextView beatCountText;
    private TextView soundText;
    private Button startButton;
    private Button settingButton;
    private LinearLayout beatLights;
    private final List<ImageView> rhythmButtons = new ArrayList<>();

    public MetronomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Builds the controls on the metronome's current state and follows its changes. */
    public void initView() {
        manager = MetronomeManager.getInstance(getContext());
        manager.initialize();
        removeAllViews();
        rhythmButtons.clear();
        beatLights = new LinearLayout(getContext());
        beatLights.setGravity(Gravity.CENTER);
        addView(beatLights);
        bpmText = row("速度", new OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.setBpm(Math.max(30, manager.getConfig().getBpm() - 1));
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.setBpm(Math.min(250, manager.getConfig().getBpm() + 1));
            }
        });
        beatCountText = row("拍数", new OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.setBeatCount(Math.max(1, manager.getConfig().getBeatCount() - 1));
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.setBeatCount(Math.min(16, manager.getConfig().getBeatCount() + 1));
            }
        });
        soundText = row("音色", new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepSound(-1);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepSound(1);
            }
        });
        // in rows, so that every rhythm lies on a narrow screen
        FlowLayout rhythms = new FlowLayout(getContext(), null);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (final RhythmType type : manager.getRhythmTypes()) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(type.getIconWhite());
            icon.setPadding(2, 2, 2, 2);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.setRhythmType(type);
                }
            });
            rhythms.addView(icon, new LayoutParams(size, size));
            rhythmButtons.add(icon);
        }
        addView(rhythms);
        startButton = new Button(getContext());
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager.isPlaying()) {
                    manager.stopPlayback();
                } else {
                    manager.startPlayback();
                }
            }
        });
        addView(startButton);
        settingButton = new Button(getContext());
        settingButton.setText("设置");
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("设置").setMessage("恢复默认设置？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                manager.initDefaults();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        addView(settingButton);
        manager.addListener(this);
    }

    public Button getSettingBtn() {
        return settingButton;
    }

    private void stepSound(int step) {
        List<SoundEffect> effects = manager.getSoundEffects();
        int index = (effects.indexOf(manager.getSoundEffect()) + step + effects.size()) % effects.size();
        manager.setSoundEffect(effects.get(index));
    }

    private TextView row(String label, OnClickListener minus, OnClickListener plus) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        Button less = new Button(getContext());
        less.setText("-");
        less.setOnClickListener(minus);
        TextView value = new TextView(getContext());
        value.setGravity(Gravity.CENTER);
        value.setMinWidth((int) (72 * getResources().getDisplayMetrics().density));
        Button more = new Button(getContext());
        more.setText("+");
        more.setOnClickListener(plus);
        row.addView(name);
        row.addView(less);
        row.addView(value);
        row.addView(more);
        addView(row);
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (manager != null) {
            manager.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    private void lightBeat(final int index) {
        for (int i = 0; i < beatLights.getChildCount(); i++) {
            beatLights.getChildAt(i).setBackgroundColor(i == index ? Color.rgb(224, 128, 58) : Color.LTGRAY);
        }
    }

    @Override
    public void onStarted(Pattern pattern) {
        startButton.setText("停止");
    }

    @Override
    public void onStopped(Pattern pattern) {
        startButton.setText("开始");
        post(new Runnable() {
            @Override
            public void run() {
                lightBeat(-1);
            }
        });
    }

    @Override
    public void onBpmChanged(Pattern pattern) {
        bpmText.setText(String.valueOf(pattern.getBpm()));
    }

    @Override
    public void onSoundEffectChanged(Pattern pattern, SoundEffect soundEffect) {
        soundText.setText(soundEffect.getName());
    }

    @Override
    public void onBeatCountChanged(Pattern pattern, int beatCount) {
        beatCountText.setText(String.valueOf(beatCount));
        beatLights.removeAllViews();
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < beatCount; i++) {
            View light = new View(getContext());
            light.setBackgroundColor(Color.LTGRAY);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, size / 2, size / 4, size / 2);
            beatLights.addView(light, params);
        }
    }

    @Override
    public void onRhythmTypeChanged(Pattern pattern, RhythmType rhythmType) {
        List<RhythmType> types = manager.getRhythmTypes();
        for (int i = 0; i < rhythmButtons.size(); i++) {
            RhythmType type = types.get(i);
            rhythmButtons.get(i).setImageResource(type == rhythmType ? type.getIconBlack() : type.getIconWhite());
        }
    }

    @Override
    public void onBeat(Pattern pattern, final int beatIndex) {
        post(new Runnable() {
            @Override
            public void run() {
                lightBeat(beatIndex);
            }
        });
    }

    @Override
    public void onBeatCopied(Pattern pattern, int beatIndex, Beat beat) {
    }
}
