/*
 * Consumes channel-data messages and upserts each into the channel data table. The message body is
 * parsed from JSON into a Cus361ChannelDataVo, and the mapper looks for a matching stored row. If
 * none is found, a new valid row is inserted; otherwise the found row gets a new channel name. The
 * consumer id and topic come from properties under customizedmq.cus361channeldata and are handed
 * out by the overrides at the end, together with a match-all tag.
 */
package com.quatatec.customized.rocketmq.messagelisterner;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.vo.Cus361ChannelDataVo;
import com.quatatec.customized.mappers.Cus361ChannelDataPOMapper;
import com.quatatec.customized.rocketmq.rocketutils.RocketMQConsumeInit;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class Cus361ChannelDataListener extends RocketMQConsumeInit {

    private static final Logger log = LoggerFactory.getLogger(Cus361ChannelDataListener.class);

    @Value("${customizedmq.cus361channeldata.consumeId}")
    private String consumeId;

    @Value("${customizedmq.cus361channeldata.topic}")
    private String topic;

    @Autowired
    Cus361ChannelDataPOMapper cus361ChannelDataPOMapper;

    @Override
    protected Action processMessage(Message message) {
        log.info("Cus361ChannelDataListener start ! !");
        // new String(byte[]) decodes the body with the platform default charset, so non-ASCII JSON
        // depends on that setting.
        String msg = new String(message.getBody());
        Cus361ChannelDataVo vo = JacksonUtil.json2Obj(msg, Cus361ChannelDataVo.class);
        log.info("Cus361ChannelDataListener enter processMessage param:{}", JacksonUtil.bean2Json(vo));
        // A null result means no matching row exists yet, which selects the insert branch below.
        Cus361ChannelDataPO channelDataPo = cus361ChannelDataPOMapper.queryCus361ChannelData(vo);
        Cus361ChannelDataPO newChannelDataPo = new Cus361ChannelDataPO();
        if (null == channelDataPo){
            // Only the company, channel name, corp code and SAP customer code are copied from the
            // message; the create and modified dates are both set to now.
            newChannelDataPo.setSysCompanyId(vo.getSysCompanyId());
            newChannelDataPo.setChannelName(vo.getChannelName());
            newChannelDataPo.setCorpCode(vo.getCorpCode());
            newChannelDataPo.setSapCustomerCode(vo.getSapCustomerCode());
            newChannelDataPo.setCreateDate(new Date());
            newChannelDataPo.setModifiedDate(new Date());
            newChannelDataPo.setValid(true);
            // An insert failure, such as a duplicate when two messages race, is logged and the
            // message is left for redelivery.
            try {
                cus361ChannelDataPOMapper.insertSelective(newChannelDataPo);
            }catch (Exception e){
                log.error("Cus361ChannelDataListener insertSelective error:{}, param:{}", e, JacksonUtil.bean2Json(vo));
                return Action.ReconsumeLater;
            }
        }else {
            // An existing row only gets its channel name and modified date changed; company, corp
            // code and SAP customer code keep their stored values.
            channelDataPo.setChannelName(vo.getChannelName());
            channelDataPo.setModifiedDate(new Date());
            cus361ChannelDataPOMapper.updateCus361ChannelData(channelDataPo);
        }
        // Reached after a successful insert or update.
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
        // "*" subscribes to every tag on the topic, so no message on it is filtered out by tag.
        return "*";
    }
}
