package com.evvilio.network.param;

import java.io.Serializable;

/**
 * One prize row of the raffle editor: its tier title, prize name and number of prizes.
 */
public class SetPrizeItem implements Serializable {
    private String title;
    private String prizeName;
    private String prizeNumber;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeNumber() {
        return prizeNumber;
    }

    public void setPrizeNumber(String prizeNumber) {
        this.prizeNumber = prizeNumber;
    }
}
