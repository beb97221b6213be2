package com.zennerix.app.data;

/** Screens the text of an order before it is published for goods and deals the platform does not carry. */
public final class RiskFilter {
    private static final String[] BANNED = {
            "毒品", "大麻", "冰毒", "枪支", "弹药", "炸药", "管制刀具", "假证", "代考", "赌博", "色情", "代开发票", "私下转账", "微信转账"};

    public static final class Result {
        public final boolean pass;
        public final String msg;

        Result(boolean pass, String msg) {
            this.pass = pass;
            this.msg = msg;
        }
    }

    private RiskFilter() {}

    public static Result check(String text) {
        String t = text == null ? "" : text.replaceAll("\\s+", "");
        for (String w : BANNED) {
            if (t.contains(w)) return new Result(false, "内容含有违规信息「" + w + "」，请修改后再发布");
        }
        return new Result(true, "");
    }
}
