package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.bo.Cus361ChannelDataBo;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import com.quatatec.customized.facade.models.po.Cus361ChannelDataPOExample;
import com.quatatec.customized.facade.models.vo.Cus361ChannelReqVo;
import com.quatatec.customized.facade.models.vo.Cus361ChannelResVo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for 361 franchisees (table cus361_channel_data).
 */
public interface Cus361ChannelDataPOMapper {

    /**
     * An empty example matches every row.
     */
    List<Cus361ChannelDataPO> selectByExample(Cus361ChannelDataPOExample example);

    long countByExample(Cus361ChannelDataPOExample example);

    /**
     * Selective: null fields of the record are left out of the insert.
     */
    int insertSelective(Cus361ChannelDataPO record);

    /** The valid row of the record's corp code and SAP customer code, or null. */
    Cus361ChannelDataPO queryCus361ChannelData(Cus361ChannelDataPO record);

    /** Sets the channel name and modified date of the row with the record's id. */
    int updateCus361ChannelData(Cus361ChannelDataPO record);

    /**
     * The rows matching the SAP condition in the bo.
     */
    List<Cus361ChannelDataBo> getSapInfo(Cus361ChannelDataBo bo);

    /** Export rows of the company (and corp codes); paged by PageHelper, beginNum and endNum only ride along. */
    List<Cus361ChannelResVo> selectListByVo(@Param("vo") Cus361ChannelReqVo vo, @Param("beginNum") Long beginNum, @Param("endNum") Long endNum);
}
