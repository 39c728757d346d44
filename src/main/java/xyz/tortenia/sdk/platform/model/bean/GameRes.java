/*
 * Holds the game server details sent as JSON: the zone's id, name, host, port and resource
 * address, a maintenance flag and notice, an optional QQ group and a recharge binding policy.
 * GameRes.parser is the entry point. It builds the optional QqQun, then hands the "binding" object
 * to the private Binding.parser, then reads the top-level fields and passes everything to the
 * constructor. GameRes and QqQun cannot change after construction. Binding and Props are filled
 * through chained setters that return the same instance. toJsonObject writes back only the
 * connection fields.
 */
package xyz.tortenia.sdk.platform.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服数据
 * <p>
 * 包括
 * 1.当前区服信息
 * 2.服务器维护信息
 * 3.游戏充值绑定策略
 * 4.QQ群
 */
public class GameRes {
    private final int prefectureId;            // 区服ID
    private final String prefectureName;    // 区服名
    private final String commonHost;        // 区服地址
    private final int commonPort;           // 游戏端口
    private final String resUrl;            // 资源地址
    private final boolean maintenance;      // 是否维护
    private final String maintenanceMsg;    // 维护公告

    private final QqQun qqQun;              // QQ群
    private final Binding binding;          // 绑定策略对象


    /**
     * Stores the arguments as given with no checks; qqQun may be null when the server sent no
     * usable group key.
     */
    public GameRes(int prefectureId, String prefectureName, String commonHost,
                   int commonPort, String resUrl, boolean maintenance, String maintenanceMsg,
                   QqQun qqQun, Binding binding) {
        this.prefectureId = prefectureId;
        this.prefectureName = prefectureName;
        this.commonHost = commonHost;
        this.commonPort = commonPort;
        this.resUrl = resUrl;
        this.maintenance = maintenance;
        this.maintenanceMsg = maintenanceMsg;

        this.qqQun = qqQun;
        this.binding = binding;
    }

    public int getPrefectureId() {
        return prefectureId;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public String getCommonHost() {
        return commonHost;
    }

    public int getCommonPort() {
        return commonPort;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public String getMaintenanceMsg() {
        return maintenanceMsg;
    }

    public QqQun getQqQun() {
        return qqQun;
    }

    public Binding getBinding() {
        return binding;
    }

    /**
     * The binding field is not part of this text.
     */
    @Override
    public String toString() {
        return "GameRes{" +
                "prefectureId=" + prefectureId +
                ", prefectureName='" + prefectureName + '\'' +
                ", commonHost='" + commonHost + '\'' +
                ", commonPort=" + commonPort +
                ", resUrl='" + resUrl + '\'' +
                ", maintenance=" + maintenance +
                ", maintenanceMsg='" + maintenanceMsg + '\'' +
                ", qqQun=" + qqQun +
                '}';
    }

    /**
     * Throws JSONException if the text is not a JSON object or if any required key is missing or
     * of the wrong type; only qqQun is optional.
     */
    public static GameRes parser(String gameInfoStr) throws JSONException {
        JSONObject gameInfoObj = new JSONObject(gameInfoStr);
        QqQun qqQun;
        // A qqQun object that is present still needs a qqGroupKey. A key that is empty, or the
        // text "null" in any letter case such as "NULL", gives a null qqQun, and qqGroupId is then
        // not read.
        if (gameInfoObj.has("qqQun")) {
            JSONObject qqObj = gameInfoObj.getJSONObject("qqQun");
            String qqKey = qqObj.getString("qqGroupKey");
            if (TextUtils.isEmpty(qqKey) || "null".equalsIgnoreCase(qqKey)) {
                qqQun = null;
            } else {
                // qqGroupId is required only on this branch; if it is absent, JSONException is
                // thrown.
                qqQun = new QqQun(qqObj.getString("qqGroupId"), qqObj.getString("qqGroupKey"));
            }
        } else {
            qqQun = null;
        }

        // The binding object is parsed before the top-level fields, so a missing "binding" key
        // fails here first.
        Binding binding = Binding.parser(gameInfoObj.getJSONObject("binding"));
        // All seven top-level keys are required; getInt and getBoolean throw JSONException when a
        // value can't be coerced to that type.
        return new GameRes(gameInfoObj.getInt("prefectureId"),
                gameInfoObj.getString("prefectureName"),
                gameInfoObj.getString("commonHost"),
                gameInfoObj.getInt("commonPort"),
                gameInfoObj.getString("resUrl"),
                gameInfoObj.getBoolean("maintenance"),
                gameInfoObj.getString("maintenanceMsg"),
                qqQun,
                binding);
    }

    /**
     * Writes only prefectureId, prefectureName, commonHost, commonPort and resUrl. Maintenance,
     * the QQ group and the binding are left out, so GameRes.parser, which requires maintenance,
     * maintenanceMsg and binding, can't read this object back.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("prefectureId", prefectureId);
            obj.put("prefectureName", prefectureName);
            obj.put("commonHost", commonHost);
            obj.put("commonPort", commonPort);
            obj.put("resUrl", resUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Group number and key pair; GameRes.parser creates one only when the key is non-empty and not
     * "null".
     */
    public static class QqQun {
        private final String qqGroupId;       // QQ群号
        private final String qqGroupKey;      // GKEY

        public QqQun(String qqGroupId, String qqGroupKey) {
            this.qqGroupId = qqGroupId;
            this.qqGroupKey = qqGroupKey;
        }

        public String getQqGroupId() {
            return qqGroupId;
        }

        public String getQqGroupKey() {
            return qqGroupKey;
        }

        @Override
        public String toString() {
            // Builds JSON-shaped text by plain concatenation, wrapping the pair in a "QQQun"
            // object.
            return "{\"QQQun\":{\"qqGroupId\":\"" + qqGroupId + "\", \"qqGroupKey\":\"" + qqGroupKey + "\"}}";
        }
    }

    /**
     * 充值绑定策略实体
     */
    public static class Binding {
        /**
         * Set from the "location" key only when enable is true; otherwise it stays null.
         */
        private String location;          // 绑定地点:GAME_START-开始游戏  PAY-充值
        /**
         * Boxed like the other flags and left null when enable is false, so unboxing getForce()
         * without checking getEnable() first throws NullPointerException.
         */
        private Boolean force;            // 是否强制绑定
        private String bindingTitle;      // 绑定标题
        private String bindingMsg;        // 绑定提示信息
        private Boolean enable;           // 是否检测绑定
        /**
         * After Binding.parser with enable true this is a list, possibly empty; with enable false
         * it stays null.
         */
        private List<Props> propsList;          // 绑定礼包


        public List<Props> getPropsList() {
            return propsList;
        }

        /**
         * Each setter returns this so Binding.parser can chain them in one expression.
         */
        public Binding setPropsList(List<Props> propsList) {
            this.propsList = propsList;
            return this;
        }

        public String getLocation() {
            return location;
        }

        public Binding setLocation(String location) {
            this.location = location;
            return this;
        }

        public Boolean getForce() {
            return force;
        }

        public Binding setForce(Boolean force) {
            this.force = force;
            return this;
        }

        public String getBindingTitle() {
            return bindingTitle;
        }

        public Binding setBindingTitle(String bindingTitle) {
            this.bindingTitle = bindingTitle;
            return this;
        }

        public String getBindingMsg() {
            return bindingMsg;
        }

        public Binding setBindingMsg(String bindingMsg) {
            this.bindingMsg = bindingMsg;
            return this;
        }

        public Boolean getEnable() {
            return enable;
        }

        public Binding setEnable(Boolean enable) {
            this.enable = enable;
            return this;
        }

        @Override
        public String toString() {
            return "Binding{" +
                    "location='" + location + '\'' +
                    ", force=" + force +
                    ", bindingTitle='" + bindingTitle + '\'' +
                    ", bindingMsg='" + bindingMsg + '\'' +
                    ", enable=" + enable +
                    ", propsList=" + propsList +
                    '}';
        }

        /**
         * Reads "enable" first and always sets it. The other fields are read only when enable is
         * true, so with enable false the other keys may be absent and their fields stay null.
         */
        private static Binding parser(JSONObject bindingObject) throws JSONException {
            Binding binding = new Binding();
            boolean enable = bindingObject.getBoolean("enable");
            binding.setEnable(enable);
            if (enable) {
                List<Props> proList = new ArrayList<>();
                // getJSONArray throws JSONException when "propsList" is missing or not an array;
                // an empty array gives an empty list.
                JSONArray proArray = bindingObject.getJSONArray("propsList");
                if (proArray != null && proArray.length() != 0) {
                    for (int i = 0; i < proArray.length(); i++) {
                        JSONObject proObj = proArray.getJSONObject(i);
                        // Each element needs propsName and propsCount; one bad element aborts the
                        // whole parse.
                        proList.add(new Props()
                                .setPropsName(proObj.getString("propsName"))
                                .setPropsCount(proObj.getInt("propsCount")));
                    }
                }
                // When enabled, location, force, bindingTitle and bindingMsg are all required.
                binding.setPropsList(proList)
                        .setLocation(bindingObject.getString("location"))
                        .setForce(bindingObject.getBoolean("force"))
                        .setBindingTitle(bindingObject.getString("bindingTitle"))
                        .setBindingMsg(bindingObject.getString("bindingMsg"));
            }
            return binding;
        }

        /**
         * Values of location for a binding prompted at game start and at recharge, per the
         * location field's description.
         */
        public static final String LOCATION_START = "GAME_START";
        public static final String LOCATION_PAY = "PAY";


        /**
         * 绑定礼包
         */
        public static class Props {
            /**
             * Filled through the chained setters; a new Props has a null name and a count of 0.
             */
            private String propsName;
            private int propsCount;

            public Props setPropsName(String propsName) {
                this.propsName = propsName;
                return this;
            }

            public Props setPropsCount(int propsCount) {
                this.propsCount = propsCount;
                return this;
            }

            public String getPropsName() {
                return propsName;
            }

            public int getPropsCount() {
                return propsCount;
            }

            @Override
            public String toString() {
                // Writes propsCount as a quoted string, e.g. a count of 5 appears as "5".
                return "{\"Props\":{\"propsName\":\"" + propsName + "\", \"propsCount\":\"" + propsCount + "\"}}";
            }
        }
    }
}
