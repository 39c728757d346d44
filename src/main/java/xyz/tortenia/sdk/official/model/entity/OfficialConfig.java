/*
 * Turns a JSON string from the server into an object holding eight platform feature switches and
 * one address-plus-set entry for each of the carrier keys "mobile", "unicom" and "telecom".
 * parserJson reads the top-level "config" and "phone" objects. It builds Config through Config's
 * private constructor and builds each PhoneBean through PhoneBean.parser. All fields are final and
 * set once. A missing key or a wrong type raises JSONException before any OfficialConfig is
 * returned.
 */
package xyz.tortenia.sdk.official.model.entity;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialConfig {

    /**
     * 官方平台配置
     */
    private final Config config;

    /**
     * phone
     */
    private final Phone phone;

    /**
     * Stores both parts as given, with no null checks. parserJson always passes non-null values.
     * Another caller could pass null, which toString then prints as "null".
     */
    public OfficialConfig(Config config, Phone phone) {
        this.config = config;
        this.phone = phone;
    }

    public Config getConfig() {
        return config;
    }

    public Phone getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "OfficialConfig{" +
                "config=" + config +
                ", phone=" + phone +
                '}';
    }

    /**
     * The switches are Boolean wrappers. parserJson fills each one through getBoolean, so a Config
     * built by parserJson holds no null. Code that unboxes these getters into boolean relies on
     * that.
     */
    public static class Config {

        /**
         * (Android) 游客登录开关
         */
        private final Boolean bitLoginGuestAndroid;

        /**
         * QQ登录开关
         */
        private final Boolean bitLoginQq;

        /**
         * 微信登录开关
         */
        private final Boolean bitLoginWechat;

        /**
         * 支付宝支付开关
         */
        private final Boolean bitPayAlipay;

        /**
         * 微信支付开关
         */
        private final Boolean bitPayWechat;

        /**
         * 实名信息开关
         */
        private final Boolean bitIdCard;

        /**
         * 客服开关
         */
        private final Boolean bitCustomerService;

        /**
         * 问卷调查
         */
        private final Boolean bitQuestionnaire;

        /**
         * Being private, this constructor can only be called from code inside OfficialConfig,
         * which here means parserJson. The eight arguments are all Boolean, so swapping two of
         * them still compiles and silently moves a switch.
         */
        private Config(Boolean bitLoginGuestAndroid, Boolean bitLoginQq, Boolean bitLoginWechat,
                Boolean bitPayAlipay, Boolean bitPayWechat, Boolean bitIdCard, Boolean bitCustomerService,
                Boolean bitQuestionnaire) {
            this.bitLoginGuestAndroid = bitLoginGuestAndroid;
            this.bitLoginQq = bitLoginQq;
            this.bitLoginWechat = bitLoginWechat;
            this.bitPayAlipay = bitPayAlipay;
            this.bitPayWechat = bitPayWechat;
            this.bitIdCard = bitIdCard;
            this.bitCustomerService = bitCustomerService;
            this.bitQuestionnaire = bitQuestionnaire;
        }

        public Boolean getBitLoginGuestAndroid() {
            return bitLoginGuestAndroid;
        }

        public Boolean getBitLoginQq() {
            return bitLoginQq;
        }

        public Boolean getBitLoginWechat() {
            return bitLoginWechat;
        }

        public Boolean getBitPayAlipay() {
            return bitPayAlipay;
        }

        public Boolean getBitPayWechat() {
            return bitPayWechat;
        }

        public Boolean getBitIdCard() {
            return bitIdCard;
        }

        public Boolean getBitQuestionnaire() {
            return bitQuestionnaire;
        }

        public Boolean getBitCustomerService() {
            return bitCustomerService;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "bitLoginGuestAndroid=" + bitLoginGuestAndroid +
                    ", bitLoginQq=" + bitLoginQq +
                    ", bitLoginWechat=" + bitLoginWechat +
                    ", bitPayAlipay=" + bitPayAlipay +
                    ", bitPayWechat=" + bitPayWechat +
                    ", bitIdCard=" + bitIdCard +
                    ", bitQuestionnaire=" + bitQuestionnaire +
                    ", bitCustomerService=" + bitCustomerService +
                    '}';
        }
    }

    /**
     * Groups the three carrier entries. parserJson reads each one from the key of the same name
     * under "phone".
     */
    public static class Phone {

        private final PhoneBean mobile;
        private final PhoneBean unicom;
        private final PhoneBean telecom;

        public Phone(PhoneBean mobile, PhoneBean unicom, PhoneBean telecom) {
            this.mobile = mobile;
            this.unicom = unicom;
            this.telecom = telecom;
        }

        public PhoneBean getMobile() {
            return mobile;
        }

        public PhoneBean getUnicom() {
            return unicom;
        }

        public PhoneBean getTelecom() {
            return telecom;
        }

        @Override
        public String toString() {
            return "Phone{" +
                    "mobile=" + mobile +
                    ", unicom=" + unicom +
                    ", telecom=" + telecom +
                    '}';
        }

        public static class PhoneBean {
            private final String address;
            /**
             * Holds the strings from the JSON "arrays" list. Duplicates collapse into one entry
             * and the list order is not kept. getArrays returns this same set, so a change made
             * through it shows up in this bean.
             */
            private final HashSet<String> arrays;

            public PhoneBean(String address, HashSet<String> arrays) {
                this.address = address;
                this.arrays = arrays;
            }

            public String getAddress() {
                return address;
            }

            public HashSet<String> getArrays() {
                return arrays;
            }

            @Override
            public String toString() {
                return "PhoneBean{" +
                        "address='" + address + '\'' +
                        ", arrays=" + arrays +
                        '}';
            }

            /**
             * Copies each element of "arrays" into a new HashSet, then reads "address". For
             * example, {"address":"x","arrays":["a","b","a"]} gives a set of size 2, and an empty
             * list gives an empty set. If either key is missing, JSONException is thrown and no
             * bean is built.
             */
            public static PhoneBean parser(JSONObject json) throws JSONException {
                HashSet<String> arrays = new HashSet<>();

                final JSONArray jArrays = json.getJSONArray("arrays");

                for (int i = 0; i < jArrays.length(); i++) {
                    arrays.add(jArrays.getString(i));
                }

                return new PhoneBean(json.getString("address"), arrays);
            }
        }
    }

    /**
     * Parses the whole string first, then looks up "config" and "phone". All eight switches are
     * read before any carrier entry. The first lookup that fails aborts the parse with
     * JSONException.
     */
    public static OfficialConfig parserJson(String result) throws JSONException {
        final JSONObject json = new JSONObject(result);
        final JSONObject jsonConfig = json.getJSONObject("config");
        final JSONObject jsonPhone = json.getJSONObject("phone");

        // The arguments must follow the constructor's parameter order. In that order customer
        // service comes before questionnaire, which differs from the order of the getters and of
        // toString.
        Config config = new Config(
                jsonConfig.getBoolean("bitLoginGuestAndroid"),
                jsonConfig.getBoolean("bitLoginQq"),
                jsonConfig.getBoolean("bitLoginWechat"),
                jsonConfig.getBoolean("bitPayAlipay"),
                jsonConfig.getBoolean("bitPayWechat"),
                jsonConfig.getBoolean("bitIdCard"),
                jsonConfig.getBoolean("bitCustomerService"),
                jsonConfig.getBoolean("bitQuestionnaire")
        );

        Phone phone = new Phone(
                Phone.PhoneBean.parser(jsonPhone.getJSONObject("mobile")),
                Phone.PhoneBean.parser(jsonPhone.getJSONObject("unicom")),
                Phone.PhoneBean.parser(jsonPhone.getJSONObject("telecom"))
        );

        return new OfficialConfig(config, phone);
    }
}
