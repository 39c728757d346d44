/*
 * Turns four kinds of customer service JSON response into one model type. Each static factory
 * parses one response shape, fills only its own field and leaves the rest at their defaults (empty
 * lists, a blank workOrder, a null redDotStatus), so callers must read the field that matches the
 * factory they called. Timestamps are epoch milliseconds, formatted per item as "yyyy-MM-dd" with
 * the default locale and time zone. Numeric fields are read as strings and converted with
 * Integer.valueOf, which throws an unchecked NumberFormatException on non-integer text.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceModel {

    /**
     * Filled only by getCustomerServiceModel, one item per work order.
     */
    public List<CustomerServiceItemModel> result = new ArrayList<>();
    /**
     * Pre-created so getDetailModel can call setWorkStatus on it; only workStatus is ever set
     * here.
     */
    public CustomerServiceItemModel workOrder = new CustomerServiceItemModel();
    /**
     * A raw List; getDetailModel fills it with CustomerServiceItemModel replies.
     */
    public List workReplyList = new ArrayList();
    /**
     * Stays null unless getHomeModel sets it.
     */
    public Boolean redDotStatus;
    /**
     * Filled only by getHomeModel.
     */
    public List<CustomerServiceItemModel> questionGroupList = new ArrayList<>();
    /**
     * Filled only by getSystemModel.
     */
    public List<CustomerServiceItemModel> questionCommonEntity = new ArrayList<>();


    /**
     * Expects {"data":[{"title":...,"questionContent":...}, ...]}. An empty array gives an empty
     * list, and an element that is not a JSON object throws ClassCastException at the cast.
     */
    public static CustomerServiceModel getSystemModel(String data) throws JSONException, ParseException {
        JSONObject object = new JSONObject(data);
        JSONArray array = object.getJSONArray("data");
        List<CustomerServiceItemModel> dtoList = new ArrayList<CustomerServiceItemModel>();
        for (int i = 0; i < array.length(); i++) {
            CustomerServiceItemModel recordsDto = new CustomerServiceItemModel();
            JSONObject json = (JSONObject) array.get(i);
            recordsDto.setTitle(json.getString("title"));
            recordsDto.setQuestionContent(json.getString("questionContent"));
            dtoList.add(recordsDto);
        }
        CustomerServiceModel customerSupportModel = new CustomerServiceModel();
        customerSupportModel.questionCommonEntity = dtoList;
        return customerSupportModel;
    }

    public static CustomerServiceModel getHomeModel(String data) throws JSONException, ParseException {
        JSONObject object = new JSONObject(data);
        JSONObject dataObject = object.getJSONObject("data");
        CustomerServiceModel model = new CustomerServiceModel();
        // Boolean.valueOf yields true only for the text "true" in any letter case; any other
        // value, including a missing-looking string, becomes false.
        model.redDotStatus = Boolean.valueOf(dataObject.getString("redDotStatus"));
        JSONArray array = dataObject.getJSONArray("questionGroupList");
        List<CustomerServiceItemModel> dtoList = new ArrayList<CustomerServiceItemModel>();
        for (int i = 0; i < array.length(); i++) {
            CustomerServiceItemModel recordsDto = new CustomerServiceItemModel();
            JSONObject json = (JSONObject) array.get(i);
            // The questionId is read as text and parsed as an int, so "7" becomes 7 while "7.5"
            // throws NumberFormatException.
            recordsDto.setQuestionId(Integer.valueOf(json.getString("questionId")));
            recordsDto.setGroupName(json.getString("groupName"));
            // Example: createTime 86400000 formats as "1970-01-02" on a device in UTC; a zone far
            // enough west can shift the date a day earlier.
            Date date = new Date(json.getLong("createTime"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String systime = simpleDateFormat.format(date);
            recordsDto.setCreateTime(systime);
            dtoList.add(recordsDto);
        }
        model.questionGroupList = dtoList;
        return model;
    }

    /**
     * Expects data.workOrder and data.workReplyList; either one missing throws JSONException
     * before any reply is parsed.
     */
    public static CustomerServiceModel getDetailModel(String data) throws JSONException, ParseException {
        JSONObject object = new JSONObject(data);
        JSONObject dataObject = object.getJSONObject("data");
        JSONObject workOrder = dataObject.getJSONObject("workOrder");
        JSONArray array = dataObject.getJSONArray("workReplyList");
        List dtoList = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            CustomerServiceItemModel recordsDto = new CustomerServiceItemModel();
            JSONObject json = (JSONObject) array.get(i);
            recordsDto.setWorkId(Integer.valueOf(json.getString("workId")));
            recordsDto.setReplyContent(json.getString("replyContent"));
            recordsDto.setContentType(Integer.valueOf(json.getString("contentType")));
            recordsDto.setReplyId(json.getString("replyId"));
            Date date = new Date(json.getLong("createTime"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String systime = simpleDateFormat.format(date);
            recordsDto.setCreateTime(systime);
            dtoList.add(recordsDto);
        }
        CustomerServiceModel customerSupportModel = new CustomerServiceModel();
        // workStatus is the only value taken from the workOrder object.
        customerSupportModel.workOrder.setWorkStatus(Integer.valueOf(workOrder.getString("workStatus")));
        customerSupportModel.workReplyList = dtoList;
        return customerSupportModel;
    }

    /**
     * Expects a top-level data array of work orders, each with openId, workType, workStatus,
     * lastReply, workId and createTime; any missing key aborts the whole parse.
     */
    public static CustomerServiceModel getCustomerServiceModel(String data) throws JSONException, ParseException {
        JSONObject object = new JSONObject(data);
        JSONArray array = object.getJSONArray("data");
        List<CustomerServiceItemModel> dtoList = new ArrayList<CustomerServiceItemModel>();
        for (int i = 0; i < array.length(); i++) {
            CustomerServiceItemModel recordsDto = new CustomerServiceItemModel();
            JSONObject json = (JSONObject) array.get(i);
            recordsDto.setOpenId(json.getString("openId"));
            recordsDto.setWorkType(json.getString("workType"));
            recordsDto.setWorkStatus(Integer.valueOf(json.getString("workStatus")));
            recordsDto.setLastReply(json.getString("lastReply"));
            recordsDto.setWorkId(Integer.valueOf(json.getString("workId")));
            Date date = new Date(json.getLong("createTime"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String systime = simpleDateFormat.format(date);
            recordsDto.setCreateTime(systime);
            dtoList.add(recordsDto);
        }
        CustomerServiceModel customerSupportModel = new CustomerServiceModel();
        customerSupportModel.result = dtoList;
        return customerSupportModel;
    }
}
