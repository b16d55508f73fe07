/*
 * Carries one card or product entry between Android components through Parcel, with every field
 * except the sellout flag held as a String. writeToParcel writes the fields in a fixed order, and
 * CREATOR rebuilds an instance by reading them back in exactly that order. The two lists must
 * change together, because a mismatch shifts every later value into the wrong field.
 */
package com.renvenix.golo4light.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用的卡项产品列表
 */
public class TransferCheapPager implements Parcelable {

    //商品ID
    private String id;
    //商品所属人ID
    private String seller_id;
    //商品所属人所属的爱车ID
    private String seller_aid;
    //服务器上商品的名称
    private String name;
    //服务器上商品的大概的销售时间
    private String time;
    //服务器上已售的商铺数量
    private String sell_count;
    //金额的实惠比率
    private String save;
    //卡面号
    private String card_no;
    //已售卡号代码
    private String review;
    //商铺产品的图片url
    private String img_url;
    //节省金额
    private String rebate;
    //产品的内容
    private String content;
    //商品是否下架
    private int sellout;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_aid() {
        return seller_aid;
    }

    public void setSeller_aid(String seller_aid) {
        this.seller_aid = seller_aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSellout() {
        return sellout;
    }

    public void setSellout(int sellout) {
        this.sellout = sellout;
    }

    /**
     * Zero means the parcel holds no file descriptors, which fits because only strings and one int
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: fourteen writes in all. review is written in both the fourth
     * and the ninth string positions, and sell_count, time, rebate, content and the int follow it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(seller_id);
        dest.writeString(seller_aid);
        dest.writeString(review);
        dest.writeString(card_no);
        dest.writeString(name);
        dest.writeString(save);
        dest.writeString(img_url);
        dest.writeString(review);
        dest.writeString(sell_count);
        dest.writeString(time);
        dest.writeString(rebate);
        dest.writeString(content);
        dest.writeInt(sellout);
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling, so its name and
     * type must stay as they are.
     */
    public static final Creator<TransferCheapPager> CREATOR = new Creator<TransferCheapPager>() {


        @Override
        public TransferCheapPager createFromParcel(Parcel source) {
            // The fields are assigned directly after the no-argument constructor, without going
            // through the setters.
            TransferCheapPager pager = new TransferCheapPager();
            pager.id = source.readString();//商品ID
            pager.seller_id = source.readString();//商品所属人ID

            pager.seller_aid = source.readString();//商品所属人所属的爱车ID
            // Reads the fourth string slot, which matches the first review write.
            pager.review = source.readString();

            pager.card_no = source.readString();//卡面号

            pager.name = source.readString();//服务器上商品的名称
            pager.save = source.readString();//金额的实惠比率
            pager.img_url = source.readString();//商铺产品的图片url
            // The ninth slot is also assigned to review, so this value replaces the one read above
            // and is the one the instance keeps.
            pager.review = source.readString();
            pager.sell_count = source.readString();//服务器上已售的商铺数量
            pager.time = source.readString();//服务器上商品的大概的销售时间
            pager.rebate = source.readString();//节省金额
            pager.content = source.readString();//产品的内容
            // Must stay last to match the final writeInt in writeToParcel.
            pager.sellout = source.readInt();

            return pager;
        }

        @Override
        public TransferCheapPager[] newArray(int size) {
            // Returns an array of nulls, sized for the platform to fill.
            return new TransferCheapPager[size];
        }
    };


}
