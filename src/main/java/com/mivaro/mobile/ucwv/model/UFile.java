package com.mivaro.mobile.ucwv.model;

/**
 * A file to upload as one part of a multipart form: its form field, its file name and its bytes.
 */
public class UFile {
    private String formName;
    private String fileName;
    private byte[] data;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
