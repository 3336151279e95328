// Stand-in for the Alipay SDK's result codes (only those the app names).
package com.alipay.sdk.app;

public enum ResultStatus {
    FAILED(4000, "系统繁忙，请稍后再试"),
    CANCELED(6001, "用户取消");

    private final int status;
    private final String memo;

    ResultStatus(int status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    public int getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * An unknown code counts as failed.
     */
    public static ResultStatus getResultState(int status) {
        for (ResultStatus s : values())
            if (s.status == status)
                return s;
        return FAILED;
    }
}
