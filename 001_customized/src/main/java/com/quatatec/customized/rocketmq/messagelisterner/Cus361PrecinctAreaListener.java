/*
 * Consumes precinct-area messages and upserts each into the precinct area table. Each body is
 * parsed from JSON into a Cus361PrecinctAreaVo, and the mapper looks for a matching stored row. A
 * missing row is inserted as valid; a found row has its area info replaced. The consumer id and
 * topic are read from properties under customizedmq.cus361precinctarea and returned by the
 * overrides at the end, along with a match-all tag.
 */
package com.quatatec.customized.rocketmq.messagelisterner;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import com.quatatec.customized.facade.models.vo.Cus361PrecinctAreaVo;
import com.quatatec.customized.mappers.Cus361PrecinctAreaPOMapper;
import com.quatatec.customized.rocketmq.rocketutils.RocketMQConsumeInit;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Cus361PrecinctAreaListener extends RocketMQConsumeInit {

    private static final Logger log = LoggerFactory.getLogger(Cus361PrecinctAreaListener.class);

    @Value("${customizedmq.cus361precinctarea.consumeId}")
    private String consumeId;

    @Value("${customizedmq.cus361precinctarea.topic}")
    private String topic;

    @Autowired
    Cus361PrecinctAreaPOMapper cus361PrecinctAreaPOMapper;

    @Override
    protected Action processMessage(Message message) {
        log.info("Cus361PrecinctAreaListener start ! !");
        // Bytes are turned into text with the platform default charset.
        String msg = new String(message.getBody());
        Cus361PrecinctAreaVo vo = JacksonUtil.json2Obj(msg, Cus361PrecinctAreaVo.class);
        log.info("Cus361PrecinctAreaListener enter processMessage param:{}", JacksonUtil.bean2Json(vo));
        // Null here routes the message to the insert branch; any non-null row is updated in place.
        Cus361PrecinctAreaPO precinctAreaPO = cus361PrecinctAreaPOMapper.queryCus361PrecinctArea(vo);
        Cus361PrecinctAreaPO newPrecinctAreaPo = new Cus361PrecinctAreaPO();
        if (null == precinctAreaPO){
            // The new row takes company, area code and area info from the message, with both dates
            // set to the current time.
            newPrecinctAreaPo.setSysCompanyId(vo.getSysCompanyId());
            newPrecinctAreaPo.setAreaCode(vo.getAreaCode());
            newPrecinctAreaPo.setAreaInfo(vo.getAreaInfo());
            newPrecinctAreaPo.setCreateDate(new Date());
            newPrecinctAreaPo.setModifiedDate(new Date());
            newPrecinctAreaPo.setValid(true);
            // An insert error, including a duplicate from a concurrent message, is logged and
            // the message is redelivered later.
            try {
                cus361PrecinctAreaPOMapper.insertSelective(newPrecinctAreaPo);
            }catch (Exception e){
                log.error("Cus361PrecinctAreaListener insertSelective error:{}, param:{}", e, JacksonUtil.bean2Json(vo));
                return Action.ReconsumeLater;
            }
        }else {
            // Only the area info and modified date change on update; the stored company and area
            // code are left as they are.
            precinctAreaPO.setAreaInfo(vo.getAreaInfo());
            precinctAreaPO.setModifiedDate(new Date());
            cus361PrecinctAreaPOMapper.updateCus361PrecinctArea(precinctAreaPO);
        }
        // Committed once the insert or update has succeeded.
        return Action.CommitMessage;
    }

    @Override
    public String getConsumeId() {
        return consumeId;
    }

    @Override
    public String setTopic() {
        return topic;
    }

    @Override
    public String setTag() {
        // "*" accepts messages with any tag on the topic.
        return "*";
    }
}
