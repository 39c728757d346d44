/*
 * Describes purchasable products and converts lists of them to and from JSON arrays. toJsonBean
 * parses an array strictly into Goods that cannot change. toJsonArray and toJsonString turn a list
 * back into JSON; they differ in the key used for the id and in how failures are handled.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {

    /**
     * Written as "goodsId" by toJsonArray but as "id" by toJsonString.
     */
    private final int goodsId;

    // 渠道商品id
    private final String channelGoodsId;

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
    private final Integer goodsType;

    // 商品类型描述
    private final String goodsTypeDescribe;

    /**
     * Stores values as given; goodsType is boxed and may be null when built directly, though
     * toJsonBean always supplies a number.
     */
    public Goods(int goodsId, String channelGoodsId, String gameGoodsId, String goodsName,
                 double goodsPrice, int goodsNumber, String goodsDescribe, Integer goodsType, String goodsTypeDescribe) {
        this.goodsId = goodsId;
        this.channelGoodsId = channelGoodsId;
        this.gameGoodsId = gameGoodsId;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsNumber = goodsNumber;
        this.goodsDescribe = goodsDescribe;
        this.goodsType = goodsType;
        this.goodsTypeDescribe = goodsTypeDescribe;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getChannelGoodsId() {
        return channelGoodsId;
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

    public Integer getGoodsType() {
        return goodsType;
    }

    public String getGoodsTypeDescribe() {
        return goodsTypeDescribe;
    }

    /**
     * Parses the text as a JSON array and delegates to the JSONArray overload; text that is not an
     * array throws JSONException.
     */
    public static List<Goods> toJsonBean(String jsonString) throws JSONException {
        return toJsonBean(new JSONArray(jsonString));
    }

    /**
     * Every key is required in every element. Any missing or mistyped value throws JSONException
     * and no partial list is returned. An empty array yields an empty list.
     */
    public static List<Goods> toJsonBean(JSONArray array) throws JSONException {
        List<Goods> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            int goodsId = jsonObject.getInt("goodsId");
            String channelGoodsId = jsonObject.getString("channelGoodsId");
            String gameGoodsId = jsonObject.getString("gameGoodsId");
            String goodsName = jsonObject.getString("goodsName");
            double goodsPrice = jsonObject.getDouble("goodsPrice");
            int goodsNumber = jsonObject.getInt("goodsNumber");
            String goodsDescribe = jsonObject.getString("goodsDescribe");
            // getInt returns a primitive, boxed here, so a goodsType parsed from JSON is never
            // null.
            Integer goodsType = jsonObject.getInt("goodsType");
            String goodsTypeDescribe = jsonObject.getString("goodsTypeDescribe");

            result.add(new Goods(goodsId, channelGoodsId, gameGoodsId,
                    goodsName, goodsPrice, goodsNumber, goodsDescribe,
                    goodsType, goodsTypeDescribe));
        }
        return result;
    }

    /**
     * Each goods gets its own try. If a put fails, the partly filled object is still appended and
     * the loop goes on. A null list throws NullPointerException.
     */
    public static JSONArray toJsonArray(List<Goods> list) {
        JSONArray array = new JSONArray();
        for (Goods goods : list) {
            JSONObject object = new JSONObject();
            try {
                object.put("goodsId", goods.getGoodsId());
                object.put("channelGoodsId", goods.channelGoodsId);
                object.put("gameGoodsId", goods.gameGoodsId);
                object.put("goodsName", goods.goodsName);
                object.put("goodsPrice", goods.goodsPrice);
                object.put("goodsNumber", goods.goodsNumber);
                object.put("goodsDescribe", goods.goodsDescribe);
                object.put("goodsType", goods.goodsType);
                object.put("goodsTypeDescribe", goods.goodsTypeDescribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    /**
     * One try wraps the whole loop, so an exception stops it and the text of the goods already
     * appended is returned. The id goes under "id", so toJsonBean, which needs "goodsId", can't
     * parse this output.
     */
    public static String toJsonString(List<Goods> list) {
        JSONArray array = new JSONArray();
        try {
            for (Goods goods : list) {
                JSONObject object = new JSONObject();
                object.put("id", goods.goodsId);
                object.put("channelGoodsId", goods.channelGoodsId);
                object.put("gameGoodsId", goods.gameGoodsId);
                object.put("goodsName", goods.goodsName);
                object.put("goodsPrice", goods.goodsPrice);
                object.put("goodsNumber", goods.goodsNumber);
                object.put("goodsDescribe", goods.goodsDescribe);
                object.put("goodsType", goods.goodsType);
                object.put("goodsTypeDescribe", goods.goodsTypeDescribe);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
