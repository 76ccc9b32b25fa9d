/*
 * Pushes locally stored transaction rows to a cloud API and deletes them locally once the API
 * answers "Success". Each run reads the id bounds and row count, then loads auth tokens from a
 * details record. It then sends either one id range or a series of 500-id blocks, pausing a minute
 * after each call. Any failure is logged and the run ends; the next run starts again from the
 * current bounds.
 */
package com.minovik.xoptimus.schedules;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovik.xoptimus.api.ApiHelper;
import com.minovik.xoptimus.database.DatabaseUpdater;
import com.minovik.xoptimus.helper.ReferenceUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSyncCloud extends TimerTask {
    private static final Logger logger = LoggerFactory.getLogger(DataSyncCloud.class);
    int cnt=0;
    String msg = null;
    private static final ObjectMapper objectMapper = new ObjectMapper();
    static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }
    public void run() {
        // Serves both as the row-count threshold for splitting and as the width of each id block.
        int data_limit = 500;
        try{
            String data = DatabaseUpdater.TrnCountValues();
            JsonNode counts = objectMapper.readTree(data);
            // A missing key makes get return null, so asInt throws and the outer catch ends the
            // run.
            int maxVal = counts.get("maxId").asInt();
            int minVal = counts.get("minId").asInt();
            int totalVal = counts.get("totalRows").asInt();

            Map<String, String> item = new HashMap<>();
            item.put("value", "5");
            // The request map is serialized to JSON before the lookup, and the returned JSON must
            // carry auth_token or nothing is sent.
            String sysValue = DatabaseUpdater.GetDetails(ReferenceUtils.mapToJson(item));

            JsonNode jsonNode = objectMapper.readTree(sysValue);

            Map<String,String> header = new HashMap<>();
            if (jsonNode != null && jsonNode.get("auth_token") !=null) {
                header.put("token", jsonNode.has("auth_token") ? jsonNode.get("auth_token").asText() : "NA");
                // client_token falls back to "NA" when absent; token cannot, because the enclosing
                // check already requires auth_token.
                header.put("client", jsonNode.has("client_token") ? jsonNode.get("client_token").asText() : "NA");

                // Splitting depends on row count but blocks span ids: totalVal 1200, minVal 100,
                // maxVal 1300 gives parts = 1200/500+1 = 3, sent as (100,600), (600,1100),
                // (1100,1600), so each block ends on the id the next starts from.
                if(data_limit<totalVal){
                    int parts = (maxVal - minVal) / data_limit + 1;
                    int range = minVal;
                    for(int i=0;i<parts;i++){
                        // Every block is sent even after an earlier one fails; a failed block's
                        // rows are not deleted, so they stay within the next run's bounds.
                        String output = ApiHelper.UserDataSyncTransApi(range,range+data_limit,header);
                        JsonNode jsonObject = objectMapper.readTree(output);
                        if(jsonObject.get("status").asText().equals("Success")){
                        DatabaseUpdater.DelTrnData(range,range+data_limit);
                        }else{
                            logger.info("DSC1:- Failed to update to cloud parts");
                        }
                        range = range+data_limit;
                        try {
                            // The pause holds this scheduler thread, so three blocks keep the run
                            // busy for at least three minutes; an interrupt is only logged and the
                            // loop continues.
                            TimeUnit.MINUTES.sleep(1);
                        } catch (InterruptedException e) {
                            logger.error("2:- "+e.toString());
                        }
                    }
                }else{
                    // Small sets go in one call covering the whole id span, with the same
                    // delete-on-success rule.
                    String output =  ApiHelper.UserDataSyncTransApi(minVal,maxVal,header);
                    JsonNode jsonObject = objectMapper.readTree(output);
                    if(jsonObject.get("status").asText().equals("Success")){
                        DatabaseUpdater.DelTrnData(minVal,maxVal);
                    }else{
                        logger.info("DSC2:- Failed to update to cloud parts");
                    }
                    try {
                        TimeUnit.MINUTES.sleep(1);
                    } catch (InterruptedException e) {
                       logger.error("3:- "+e.toString());
                    }
                }
            }
        }catch (Exception e){
            logger.error("5:- "+e.toString());
        }
    }
}
