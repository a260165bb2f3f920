/*
 * Holds a raffle ticket's text, prize list, picture and draw time. getAward turns each prize into
 * an Award that carries its name and count. Unlike CouponParam, the picture is one field for the
 * whole ticket, not one per item.
 */
package com.evvilio.network.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RaffleTicketParam implements Serializable {
    private String raffleTicketContent;
    private ArrayList<SetPrizeItem> prizeList;
    private String couponPic;
    private long luckyDrawTime;

    public String getRaffleTicketContent() {
        return raffleTicketContent;
    }

    public void setRaffleTicketContent(String raffleTicketContent) {
        this.raffleTicketContent = raffleTicketContent;
    }

    public ArrayList<SetPrizeItem> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(ArrayList<SetPrizeItem> prizeList) {
        this.prizeList = prizeList;
    }

    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public long getLuckyDrawTime() {
        return luckyDrawTime;
    }

    public void setLuckyDrawTime(long luckyDrawTime) {
        this.luckyDrawTime = luckyDrawTime;
    }

    public List<Award> getAward() {
        List<Award> result = new ArrayList<>();
        // A null or empty prize list gives an empty list. Otherwise there is one Award per prize
        // in list order, with the remain count and discount left at 0.
        if (prizeList == null || prizeList.isEmpty()) return result;
        for (SetPrizeItem item : prizeList) {
            Award award = new Award(item.getPrizeName(), item.getPrizeNumber());
            result.add(award);
        }
        return result;
    }
}
