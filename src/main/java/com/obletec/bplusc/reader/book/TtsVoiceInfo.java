/*
 * Holds one voice's URL, code, language, name, gender and file details.
 */
package com.obletec.bplusc.reader.book;

final class TtsVoiceInfo {
    String voiceUrl;
    String voiceCode;
    String voiceLanguage;
    String voiceName;
    String voiceGender;
    TtsFileInfo voiceFile;
}
