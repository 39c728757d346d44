/*
 * Parses a response whose "data" array lists question entries into a QuestionModel holding one
 * QuestionitemModel per entry, copying id, action, actionName and url as strings.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionModel {
    /**
     * Starts as an empty list; getSystemModel replaces it with a new list.
     */
    public List<QuestionitemModel> questionArray=new ArrayList<>();


    public void setQuestionArray(List<QuestionitemModel> questionArray) {
        this.questionArray = questionArray;
    }

    public List<QuestionitemModel> getQuestionArray(){
        return  questionArray;
    }

    public static QuestionModel getSystemModel(String data) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(data);
        JSONArray jsonArray =jsonObject.getJSONArray("data");
        List<QuestionitemModel> question=new ArrayList<>();
        for(int i = 0;i<jsonArray.length();i++){
            QuestionitemModel  questionItem = new QuestionitemModel();
            // The cast throws ClassCastException if an element is not a JSON object; missing keys
            // throw JSONException and abort the whole parse.
            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
            questionItem.setId(jsonObj.getString("id"));
            questionItem.setAction(jsonObj.getString("action"));
            questionItem.setActionName(jsonObj.getString("actionName"));
            questionItem.setUrl(jsonObj.getString("url"));
            question.add(questionItem);
        }
        QuestionModel content = new QuestionModel();
        content.questionArray=question;
        return  content;
    }
}
