/*
 * Static lookup table from numeric server error codes to message text, filled once by the static
 * initializer when the class is first loaded. Keys run from 0 to 30 and from 101 to 179, with
 * gaps. A get for any code without an entry returns null, so the caller gets no text for it.
 */
package com.evvilio.network.exception.errorcode;

import java.util.HashMap;

public class ServerErrMsg {
    /**
     * Public, static and mutable: any code can add or overwrite entries, and every user of the
     * table sees those changes for the rest of the process.
     */
    public static HashMap<Integer, String> errTable = new HashMap<Integer, String>();


    static {
        // Codes 0 to 23 form an unbroken run.
        errTable.put(0, "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef");
        errTable.put(1, "\u53d1\u9001\u624b\u673a\u9a8c\u8bc1\u7801\u5931\u8d25");
        errTable.put(2, "\u9a8c\u8bc1\u7801\u9519\u8bef");
        errTable.put(3, "\u6307\u5b9a\u7528\u6237\u4e0d\u5b58\u5728");
        errTable.put(4, "\u767b\u5f55\u5bc6\u7801\u4e0d\u5339\u914d");
        errTable.put(5, "\u6307\u5b9a\u597d\u53cb\u7ec4\u4e0d\u5b58\u5728");
        errTable.put(6, "\u6307\u5b9a\u597d\u53cb\u7ec4\u6210\u5458\u4e0d\u5b58\u5728");

        errTable.put(7, "\u624b\u673a\u53f7\u4e0d\u5408\u6cd5");
        errTable.put(8, "\u63a5\u53e3\u7b7e\u540d\u8ba4\u8bc1\u5931\u8d25");
        errTable.put(9, "\u975e\u6cd5\u53c2\u6570");

        errTable.put(10, "\u521b\u5efa\u7528\u6237\u5931\u8d25");

        errTable.put(11, "\u66f4\u65b0\u7528\u6237\u4fe1\u606f\u5931\u8d25");

        errTable.put(12, "\u597d\u53cb\u4e0d\u5b58\u5728");
        errTable.put(13, "\u975e\u6307\u5b9a\u7fa4\u7ec4\u6210\u5458");

        errTable.put(14, "\u6ca1\u6709\u6570\u636e");

        errTable.put(15, "\u6743\u9650\u4e0d\u8db3");

        errTable.put(16, "\u53ea\u80fd\u5c5e\u4e8e\u4e00\u4e2a\u5bb6\u5ead\u7ec4");

        errTable.put(17, "\u63a5\u53e3\u8c03\u7528\u592a\u9891\u7e41\u4e86");
        errTable.put(18, "Token\u8ba4\u8bc1\u5931\u8d25");
        errTable.put(19, "\u5b57\u7b26\u4e32\u957f\u5ea6\u8d85\u957f");
        errTable.put(20, "\u670d\u52a1\u5668\u914d\u7f6e\u4e0d\u5141\u8bb8\u8be5\u64cd\u4f5c");

        errTable.put(21, "Token\u8fc7\u671f");

        errTable.put(22, "\u7528\u6237\u5df2\u88ab\u62c9\u9ed1");

        errTable.put(23, "\u793e\u533a\u89e3\u6563\u5931\u8d25");

        // 24 has no entry, and neither do 27 and 28; looking any of them up returns null.
        errTable.put(25, "\u52a0\u5165\u7fa4\u5931\u8d25");
        errTable.put(26, "\u7fa4\u6210\u5458\u4eba\u6570\u5df2\u8fbe\u4e0a\u9650");
        errTable.put(29, "\u8bf7\u5b8c\u5584\u5546\u6237\u4fe1\u606f");
        errTable.put(30, "\u4e0d\u80fd\u514d\u8d39\u5347\u7ea7\u4e24\u6b21");

        // Codes 101 to 117 form a second unbroken run.
        errTable.put(101, "\u6dfb\u52a0\u8bc4\u8bba\u5931\u8d25");
        errTable.put(102, "\u6dfb\u52a0\u6545\u4e8b\u7ae0\u8282\u5931\u8d25");
        errTable.put(103, "\u521b\u5efa\u6545\u4e8b\u5931\u8d25");
        errTable.put(104, "\u6536\u85cf\u6545\u4e8b\u5931\u8d25");
        errTable.put(105, "\u53d6\u6d88\u6536\u85cf\u6545\u4e8b\u5931\u8d25");
        errTable.put(106, "\u8be5\u6545\u4e8b\u4e0d\u5b58\u5728");
        errTable.put(107, "\u70b9\u8d5e\u9519\u8bef");
        errTable.put(108, "\u7ae0\u8282\u4e0d\u5b58\u5728");

        errTable.put(109, "\u4fee\u6539\u7528\u6237\u72b6\u6001\u5931\u8d25");

        errTable.put(110, "\u70b9\u8d5e\u5e76\u4e0d\u5b58\u5728");

        errTable.put(111, "audio\u53c2\u6570\u9519\u8bef");

        errTable.put(112, "\u6545\u4e8b\u5df2\u7ecf\u53d1\u5e03\uff0c\u4e0d\u80fd\u4fee\u6539\u7ae0\u8282");

        errTable.put(113, "\u91cd\u590d\u6536\u85cf\u6545\u4e8b   ");

        errTable.put(114, "\u7ae0\u8282\u957f\u5ea6\u8fc7\u957f");

        errTable.put(115, "\u8bc4\u8bba\u957f\u5ea6\u8fc7\u957f");

        errTable.put(116, "\u6545\u4e8b\u6807\u9898\u957f\u5ea6\u8fc7\u957f");

        errTable.put(117, "\u4fee\u6539\u6545\u4e8b\u5931\u8d25");

        // 118 to 126 have no entry; from here the keys are sparse: 127 to 130, then only even
        // numbers up to 140.
        errTable.put(127, "\u975e\u767d\u540d\u5355\u6210\u5458");

        errTable.put(128, "\u64a4\u56de\u6545\u4e8b\u5931\u8d25");

        errTable.put(129, "\u5220\u9664\u6545\u4e8b\u5931\u8d25");

        errTable.put(130, "\u8be5\u6d3b\u52a8\u4e0d\u5b58\u5728");

        errTable.put(132, "\u8be5\u6210\u5458\u672a\u53c2\u8d5b");

        errTable.put(134, "\u5df2\u70b9\u8fc7\u8d5e");

        errTable.put(136, "\u8be5\u6210\u5458\u672a\u62a5\u540d");

        errTable.put(138, "\u81ea\u5df1\u4e0d\u80fd\u7ed9\u81ea\u5df1\u6295\u7968");

        errTable.put(140, "\u8be5\u6545\u4e8b\u5df2\u6295\u7a3f");

        // The highest keys are 177 and 179; any code between 141 and 176, or above 179, returns
        // null.
        errTable.put(177, "\u6d3b\u52a8\u5df2\u7ed3\u675f");

        errTable.put(179, "\u6d3b\u52a8\u8fd8\u672a\u5f00\u59cb");
    }
}
