/*
 * Immutable pair of recognized text and the recording entry flag captured when the upload started.
 * The result stays tied to the entry that started it even if the flag changes later.
 */
package com.example.newksbao.bean;

/**
 * 语音转文字的结果，flag 标明是哪一个录音入口
 */
public class Parmer {
    private final String text;
    private final String flag;

    public Parmer(String text, String flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public String getFlag() {
        return flag;
    }
}
