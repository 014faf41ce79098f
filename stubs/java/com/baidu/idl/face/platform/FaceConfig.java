// Stand-in for the Baidu face liveness SDK (face-platform): capture settings; kept, not used by the plain device.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * No member reads these fields back, so in this stub the settings change nothing, while the real
 * SDK applies them during capture.
 */
public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private float blurnessValue;
    private float brightnessValue;
    private float occlusionValue;
    private int minFaceSize;
    private int cropFaceValue;
    private float notFaceValue;
    private int headPitchValue;
    private int headRollValue;
    private int headYawValue;
    private boolean checkFaceQuality;
    private int faceDecodeNumberOfThreads;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setOcclusionValue(float value) {
        occlusionValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setCropFaceValue(int value) {
        cropFaceValue = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setCheckFaceQuality(boolean value) {
        checkFaceQuality = value;
    }

    public void setFaceDecodeNumberOfThreads(int value) {
        faceDecodeNumberOfThreads = value;
    }
}
