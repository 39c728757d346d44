/*
 * Represents a billing order with its goods details and status, built from a JSON array by
 * parserJson. Unlike Goods.toJsonBean, parsing is lenient per element: an element that fails is
 * logged and skipped while the rest are kept. An Order cannot change once built.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    // 订单id
    private final String billingOrderId;

    // 游戏商品id
    private final String gameGoodsId;

    // 商品名称
    private final String goodsName;

    // 商品元价格
    private final double goodsPrice;

    // 返回游戏货币数量
    private final int goodsNumber;

    // 商品描述(文字描述)
    private final String goodsDescribe;

    // 商品类型
    private final int goodsType;

    // 商品类型描述
    private final String goodsTypeDescribe;

    // 订单状态
    private final String orderStatus;

    /**
     * Stores the values as given; goodsType is a primitive here, so it is always a number.
     */
    public Order(String billingOrderId, String gameGoodsId, String goodsName,
            double goodsPrice, int goodsNumber, String goodsDescribe, int goodsType,
            String goodsTypeDescribe, String orderStatus) {
        this.billingOrderId = billingOrderId;
        this.gameGoodsId = gameGoodsId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsNumber = goodsNumber;
        this.goodsDescribe = goodsDescribe;
        this.goodsType = goodsType;
        this.goodsTypeDescribe = goodsTypeDescribe;
        this.orderStatus = orderStatus;
    }

    public String getBillingOrderId() {
        return billingOrderId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsTypeDescribe() {
        return goodsTypeDescribe;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Returns one Order per readable element, in array order. Example: for three elements where
     * the second lacks "orderStatus", the second throws inside the try and the list holds the
     * first and third. An empty array gives an empty list.
     */
    public static List<Order> parserJson(JSONArray orderArray) {
        List<Order> orderList = new ArrayList<>();

        for (int i = 0; i < orderArray.length(); i++) {
            try {
                JSONObject jsonObject = orderArray.getJSONObject(i);

                String billingOrderId = jsonObject.getString("billingOrderId");
                String gameGoodsId = jsonObject.getString("gameGoodsId");
                String goodsName = jsonObject.getString("goodsName");
                double goodsPrice = jsonObject.getDouble("goodsPrice");
                int goodsNumber = jsonObject.getInt("goodsNumber");
                String goodsDescribe = jsonObject.getString("goodsDescribe");
                int goodsType = jsonObject.getInt("goodsType");
                String goodsTypeDescribe = jsonObject.getString("goodsTypeDescribe");
                // All nine keys are required; the first missing one aborts only this element.
                String orderStatus = jsonObject.getString("orderStatus");

                orderList.add(new Order(billingOrderId, gameGoodsId, goodsName,
                        goodsPrice, goodsNumber, goodsDescribe, goodsType,
                        goodsTypeDescribe, orderStatus));

            } catch (JSONException e) {
                // Catching here keeps the loop going, so the only sign of dropped elements is a
                // list shorter than the array.
                e.printStackTrace();
            }
        }

        return orderList;
    }

}
