package com.zennerix.app.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the backend sends it (read with Gson): a service order, a food delivery or a group-buy coupon.
 * Status runs open/bidding → unpaid → accepted → doing → confirming → done, or ends cancelled/closed.
 */
public class Order implements Serializable {
    public String id;
    public String title;
    public String desc;
    public String status;
    /** "fixed" or "bidding". */
    public String pricingMode;
    /** "" for a service order, "food", "groupbuy" or "shop". */
    public String bizType;
    public int cat1Id;
    public int cat2Id;
    public String cat1Name;
    public String cat2Name;
    public String serviceSubtype;
    /** "photo", "code" or "pickup_deliver". */
    public String proofMode;
    public String location;
    public double lat;
    public double lng;
    public String toLocation;
    public String toContact;
    public String toPhone;
    public double lat2;
    public double lng2;
    /** The contact phone typed on publish (the detail screen shows and dials it). */
    @SerializedName("phone")
    public String contact;
    /** The completion code the worker types to finish a service order (sent to its publisher only). */
    public String doneCode;
    /** The code the worker types at the drop-off of an errand (sent to its publisher only). */
    public String deliverCode;
    public String date;
    public String startTime;
    public String endTime;
    public long ts;
    public long ageSeconds;
    public long acceptedAt;
    /** When the worker set off with the goods (pickup_deliver orders), 0 before. */
    public long deliveringAt;
    public long contactedAt;
    public long doneAt;
    public long confirmedAt;
    public Long autoConfirmAt;
    public Long bidDeadline;
    public int views;
    public int bidCount;
    public int acceptCount;
    public int hot;
    public int urgeCount;
    public Double reward;
    public Double highestBid;
    public Double tip;
    public Double fee;
    public Double surgeFee;
    public Double feeEstimate;
    public Double netEstimate;
    public Double payable;
    public Double paidAmount;
    public Double extraPaid;
    public Double settlement;
    public Double goodsBudget;
    @SerializedName(value = "distanceKm", alternate = "distance")
    public Double distanceKm;
    public Double roadKm;
    public Double destDistanceKm;
    public String priceWarn;
    public double priceWarnMin;
    public boolean sandbox;
    public boolean appoint;
    public boolean isNew;
    public boolean isHot;
    public boolean isNear;
    public boolean isSkillMatch;
    public String pickupCode;
    public boolean pickupCodeVerified;
    public boolean pickupCodeRequired;
    public boolean deliverCodeRequired;
    public String placeTitle;
    public String placeAddr;
    public String destTitle;
    public String serviceDueText;
    public String tipTag;
    public String goodsType;
    public String foodTag;
    public String routeTag;
    public String peakTag;
    public String appointTag;
    public String houseAreaTag;
    public String weightTag;
    public String materialTag;
    public String shopNote;
    public List<String> pickupPhotos;
    public List<String> deliverPhotos;
    public List<String> donePhotos;
    public List<Tag> incentiveTags;
    public Publisher publisher;
    public Publisher accepter;
    public Receiver receiver;
    public Food food;
    public FromShop fromShop;
    public Shop shop;
    public ShopBreakdown shopBreakdown;
    public Request cancelRequest;
    public Request releaseRequest;
    public Request dispute;
    public PaymentQuote paymentQuote;
    public Category.MaterialPolicy materialPolicy;
    public List<Bid> bids;
    public List<Material> materials;
    public List<ExtraItem> extraItems;
    public List<PriceChange> priceChanges;
    public PriceChangeRequest priceChangeRequest;
    public RaiseSuggestion raiseSuggestion;

    public boolean isBidding() {
        return "bidding".equals(pricingMode);
    }

    /** Paid through the test (sandbox) channel: nothing was charged. */
    public boolean isSandboxOrder() {
        return sandbox;
    }

    public boolean isPaid() {
        return paidAmount != null && paidAmount > 0;
    }

    /** What was paid, else what is to be paid, else the reward. */
    public double paidTotal() {
        Double v = paidAmount != null ? paidAmount : payable != null ? payable : reward;
        return v != null ? v : 0;
    }

    public boolean inDispute() {
        return dispute != null && "pending".equals(dispute.status);
    }

    public static String label(String status) {
        if (status == null) return "";
        switch (status) {
            case "open": return "等待接单";
            case "bidding": return "报价中";
            case "unpaid": return "待支付";
            case "accepted": return "已接单";
            case "doing": return "服务进行中";
            case "confirming": return "待确认完成";
            case "shop_confirm": return "待商家确认";
            case "done": return "已完成";
            case "cancelled": return "已取消";
            case "closed": return "已关闭";
            case "valid": return "待使用";
            case "reviewing": return "平台审核中";
            default: return status;
        }
    }

    /** The merchant's stage of a food order in a few words, or "" when there is none. */
    public static String foodStatusShort(Food food) {
        String s = food != null && food.merchantStatus != null ? food.merchantStatus : "";
        switch (s) {
            case "pending": return "待商家接单";
            case "accepted": return "商家备餐中";
            case "ready": return "待骑手取餐";
            case "rejected": return "商家已拒单";
            default: return "";
        }
    }

    public static int foodStatusColor(Food food) {
        String s = food != null && food.merchantStatus != null ? food.merchantStatus : "";
        switch (s) {
            case "pending": return 0xFFB54708;
            case "rejected": return 0xFFF04438;
            default: return 0xFF00C49A;
        }
    }

    /** A party of the order: the publisher or the worker who took it. */
    public static class Publisher implements Serializable {
        public String openid;
        public String nick;
        public String phone;
        public String avatarUrl;
        public int credit;
    }

    public static class Receiver implements Serializable {
        public String name;
        public String phone;
    }

    public static class Food implements Serializable {
        /** pending, accepted, ready or rejected. */
        public String merchantStatus;
        public Long readyAt;
        public String note;
        public String workerNote;
    }

    /** The shop a delivery is fetched from. */
    public static class FromShop implements Serializable {
        public double posterFee;
        public String pickupPhoto;
    }

    public static class Shop implements Serializable {
        public Double foodAmount;
    }

    public static class ShopBreakdown implements Serializable {
        public double goodsAmount;
        public double costAmount;
        public List<JsonObject> items;
    }

    /** A cancel, release or dispute request on the order. */
    public static class Request implements Serializable {
        public String status;
        public String reason;
    }

    public static class PaymentQuote implements Serializable {
        public double amount;
    }

    public static class Tag implements Serializable {
        public String id;
        public String kind;
        public String title;
        public String tag;
        public Double amount;
    }

    /** Material the worker bought for the order, paid by the user. */
    public static class Material implements Serializable {
        public String id;
        public String name;
        public double price;
        public Double marketPrice;
        public String place;
        public String photo;
        public String status;
    }

    /** An extra service the worker asks the user to pay for. */
    public static class ExtraItem implements Serializable {
        public String id;
        public String name;
        public double amount;
        public String status;
    }

    /** A price raise that was agreed and paid. */
    public static class PriceChange implements Serializable {
        public double amount;
        public String reason;
        public long ts;
    }

    /** A price raise the worker asked for, waiting for the user's answer. */
    public static class PriceChangeRequest implements Serializable {
        public String id;
        public double amount;
        public String reason;
        public String status;
    }

    /** The platform's advice to raise an order nobody takes. */
    public static class RaiseSuggestion implements Serializable {
        public double suggestAmount;
        public String text;
    }
}
