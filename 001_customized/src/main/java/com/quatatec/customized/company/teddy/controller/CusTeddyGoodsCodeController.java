/*
 * Provides the REST endpoints for teddy goods codes: paged batch and detail queries, batch
 * creation, export, regeneration, verification and detail lookup. Most endpoints read the current
 * back-office user from the injected request through TokenUtils.getStageUser and pass it to
 * CusTeddyGoodsCodeService with the bound parameters. Create, export and regenerate only report
 * that a task was added. Their exceptions, like those of verify and detail, come back as failed
 * ResponseData with the exception message. Verify serialises calls for the same code through a
 * distributed lock.
 */
package com.quatatec.customized.company.teddy.controller;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.teddy.service.CusTeddyGoodsCodeService;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeBatchPO;
import com.quatatec.customized.facade.models.po.CusTeddyGoodsCodeDetailPO;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeBatchQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsCodeDetailQueryVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyGoodsVo;
import com.quatatec.customized.facade.models.vo.teddy.CusTeddyPageQuery;
import com.quatatec.utils.redisutils.RedissonTemplate;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenSupport;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Query and task endpoints bind their arguments from request parameters, while verify and detail
 * read a JSON body.
 */
@Api(tags="泰迪熊商品码库CusTeddyGoodsCodeController")
@RequestMapping("/teddy/goodsCode")
@RestController
public class CusTeddyGoodsCodeController {
	private static final Logger log = LoggerFactory.getLogger(CusTeddyGoodsCodeController.class);

	private static final String LOCK_KEY = "teddyGoodsVerify_";

	@Autowired
	private CusTeddyGoodsCodeService cusTeddyGoodsCodeService;

	@Autowired
	private RedissonTemplate redissonTemplate;

	/**
	 * Spring injects a proxy for this field that resolves to the current request, so the one field
	 * serves concurrent calls.
	 */
	@Autowired
	private HttpServletRequest request;

	@ApiOperation(value = "商品码库批次分页查询")
	@PostMapping("/queryBatchPage")
	public ResponseData<PageInfo<CusTeddyGoodsCodeBatchPO>> queryBatchPage(CusTeddyGoodsCodeBatchQueryVo queryVo, CusTeddyPageQuery pageQuery) {
		// No try/catch here, so a service exception propagates to Spring instead of becoming a
		// failed ResponseData.
		SysAccountPO currentUser = TokenUtils.getStageUser(request);
		return new ResponseData(cusTeddyGoodsCodeService.queryBatchPage(queryVo,pageQuery,currentUser));
	}

	@ApiOperation(value = "商品码创建")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "skuCode", value = "sku编号", required = true, dataType = "String"),
			@ApiImplicitParam(name = "codeCount", value = "生成个数", required = true, dataType = "Integer")
	})
	@PostMapping("/add")
	public ResponseData add(CusTeddyGoodsCodeBatchPO batchPO) {
		// The user is resolved outside the try, so an error there is not turned into a failed
		// response.
		SysAccountPO currentUser = TokenUtils.getStageUser(request);
		try{
			cusTeddyGoodsCodeService.add(batchPO,currentUser);
		}catch (Exception e){
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		}

		// The message reports that a creation task was added; the codes themselves are created by
		// the service.
		return  new ResponseData("添加创建任务成功", null);
	}

	@ApiOperation(value = "商品码导出-按批次号")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "batchNo", value = "批次号", required = true, dataType = "String")
	})
	@PostMapping("/exportByBatchNo")
	public ResponseData exportByBatchNo(@RequestParam String batchNo) {
		SysAccountPO currentUser = TokenUtils.getStageUser(request);
		try{
			// Builds a query holding only the batch number and reuses the same export path as the
			// condition-based export.
			CusTeddyGoodsCodeDetailQueryVo queryVo = new CusTeddyGoodsCodeDetailQueryVo();
			queryVo.setBatchNo(batchNo);
			cusTeddyGoodsCodeService.exportCodeDetailTxt(queryVo,currentUser);
		}catch (Exception e){
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		}

		return  new ResponseData("添加导出任务成功", null);
	}
	@ApiOperation(value = "商品码导出-按查询条件")
	@PostMapping("/export")
	public ResponseData export(CusTeddyGoodsCodeDetailQueryVo queryVo) {
		try{
			// Unlike exportByBatchNo, user lookup sits inside the try, so its failures also become
			// a failed response.
			SysAccountPO currentUser = TokenUtils.getStageUser(request);
			cusTeddyGoodsCodeService.exportCodeDetailTxt(queryVo,currentUser);
		}catch (Exception e){
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		}

		return  new ResponseData("添加导出任务成功", null);
	}

	/**
	 * 商品码重新生成
	 */
	@ApiOperation(value = "商品码重新生成")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "batchNo", value = "批次号", required = true, dataType = "String")
	})
	@PostMapping("/repeat")
	public ResponseData repeat(@RequestParam String batchNo) {
		SysAccountPO currentUser = TokenUtils.getStageUser(request);
		try{
			// The service regenerates the codes of the given batch, and the endpoint reports that
			// the task was added.
			cusTeddyGoodsCodeService.repeat(batchNo,currentUser);
		}catch (Exception e){
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		}

		return  new ResponseData("添加重新生成任务成功", null);
	}

	@ApiOperation(value = "商品码库明细分页查询")
	@PostMapping("/queryDetailPage")
	public ResponseData<PageInfo<CusTeddyGoodsCodeDetailPO>> queryDetailPage(CusTeddyGoodsCodeDetailQueryVo queryVo, CusTeddyPageQuery pageQuery) {
		// As with queryBatchPage, exceptions propagate instead of being wrapped.
		SysAccountPO currentUser = TokenUtils.getStageUser(request);
		return new ResponseData(cusTeddyGoodsCodeService.queryDetailPage(queryVo,pageQuery,currentUser));
	}

	/**
	 * Authorised through TokenSupport for the teddy.sysCompanyId property, not through the
	 * stage-user lookup used by the other endpoints.
	 */
	@TokenSupport(sysCompanyId = "${teddy.sysCompanyId}")
	@ApiOperation(value="商品码校验",notes = "商品码校验")
	@PostMapping(value = "verify")
	public ResponseData verify(@RequestBody CusTeddyGoodsVo cusTeddyGoodsVo){
		log.info("商品码校验.verify-->cusTeddyGoodsVo:{}",JSON.toJSONString(cusTeddyGoodsVo));
		// One lock per goods code, so two verifications of the same code cannot overlap.
		String key = LOCK_KEY + cusTeddyGoodsVo.getCode();
		redissonTemplate.getRLock(key, 60L, TimeUnit.SECONDS);
		log.info("key:{}", key);
		try {
			cusTeddyGoodsCodeService.verify(cusTeddyGoodsVo);
		} catch (Exception e) {
			log.error("goods verify error", e);
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		} finally {
			// Released in finally so a failed verification does not leave the code locked.
			redissonTemplate.getRUnLook(key);
		}
		// A fixed success message is returned; nothing from the service call is passed back.
		return new ResponseData("信息补登成功");
	}

	@ApiOperation(value="查询商品码信息", notes = "根据code查询商品码信息")
	@PostMapping(value = "detail")
	public ResponseData<CusTeddyGoodsCodeDetailPO> detail(@RequestBody CusTeddyGoodsVo cusTeddyGoodsVo){
		log.info("根据商品码查询商品信息.detail-->cusTeddyGoodsVo:{}",JSON.toJSONString(cusTeddyGoodsVo));
		try {
			// Not locked and not token-annotated; the detail record found for the code in the body
			// is returned as the response data.
			CusTeddyGoodsCodeDetailPO detailPO =  cusTeddyGoodsCodeService.detail(cusTeddyGoodsVo);
			return new ResponseData(detailPO);
		} catch (Exception e) {
			log.error("goods detail error", e);
			return ResponseDataUtil.getFailedData(null, e.getMessage());
		}
	}

}
