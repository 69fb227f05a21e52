package com.match.library.entity;

/**
 * 请求结果: the server's reply to one request.
 */
public class Result {
    private final String tag;
    private final boolean success;
    private final int code;
    private final String data;
    private final String message;

    public Result(String tag, boolean success, int code, String data, String message) {
        this.tag = tag;
        this.success = success;
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    /**
     * JSON text, or a plain value such as "true"
     */
    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
