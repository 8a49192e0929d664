package com.zalvovan;

/** Stand-in for the platform SDK's result: a code, a detail code and a message; success is code 0. */
public class Result {
    private final int code;
    private final int detailCode;
    private final String message;

    public Result(int code, int detailCode, String message) {
        this.code = code;
        this.detailCode = detailCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", detailCode=" + detailCode + ", message=" + message + "}";
    }
}
