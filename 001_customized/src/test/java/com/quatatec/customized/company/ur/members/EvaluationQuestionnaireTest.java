/*
 * Runs the evaluation and survey endpoints end to end through MockMvc: admin calls carry a signed
 * stageToken, and RPC calls post JSON carrying the company and brand. Every test keys its rows,
 * member codes and order numbers to the brand value of its own instance, and reads back through
 * the shared data store (`data.first`) or JSON paths. Old-format templates are saved, looked up by
 * title and released before being answered. New-format surveys are added and enabled before being
 * filled in. Exports are checked by polling the file task created for the signed-in account and
 * opening the workbook inside its zip.
 */
package com.quatatec.customized.company.ur.members;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.JsonPath;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;
import com.quatatec.customized.ServiceTest;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireFeign;
import com.quatatec.customized.facade.interfaces.EvaluationQuestionnaireServiceFeign;
import com.quatatec.standin.StandInData;
import com.quatatec.utils.tokens.JWTUtil;
import com.quatatec.utils.tokens.SysAccountPO;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** Evaluation trigger config, the old-format evaluation templates and the new-format surveys: templates, answers, statistics, exports. */
@ServiceTest
class EvaluationQuestionnaireTest {

    static final String ADMIN = "/ur/mbr/evaluationQuestionnaire/", RPC = "/ur/mbr/evaluationQuestionnaireRpc/";

    @Autowired
    MockMvc mvc;
    @Autowired
    StandInData data;
    @Autowired
    RocketMQTemplate rocketMQTemplate;
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    RequestMappingHandlerMapping mappings;

    /**
     * Used at once as the brand, the signed-in account id and the marketing task id, so the config
     * counts, list totals and lookups of one test are not mixed with rows from other instances.
     * Export polling relies on the account id being equal to this value.
     */
    final long brand = System.nanoTime() % 1_000_000_000L;

    /**
     * Form fields come in name/value pairs, so `form` needs an even length. The token is signed
     * for an account whose id and brand are both `brand`, with 60_000 passed as its lifetime.
     */
    ResultActions admin(String path, String... form) throws Exception {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(brand);
        account.setSysCompanyId(1L);
        account.setBrandId(brand);
        account.setName("tester");
        MockHttpServletRequestBuilder req = post(ADMIN + path).header("stageToken", JWTUtil.sign(account, 60_000L));
        for (int i = 0; i < form.length; i += 2) {
            req.param(form[i], form[i + 1]);
        }
        return mvc.perform(req);
    }

    /**
     * Signs the same account as admin() but sets no name, and sends the body as a
     * fastjson-serialised JSON document rather than form fields.
     */
    ResultActions adminJson(String path, Object body) throws Exception {
        SysAccountPO account = new SysAccountPO();
        account.setSysAccountId(brand);
        account.setSysCompanyId(1L);
        account.setBrandId(brand);
        return mvc.perform(post(ADMIN + path).header("stageToken", JWTUtil.sign(account, 60_000L))
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * Writes company 1 and the test brand into the caller's map before serialising it, so a reused
     * map (such as `check` or `task`) keeps those keys. RPC requests carry no stageToken.
     */
    ResultActions rpc(String path, Map<String, Object> body) throws Exception {
        body.put("sysCompanyId", 1);
        body.put("sysBrandId", brand);
        return mvc.perform(post(RPC + path).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * The result type is whatever JsonPath yields at the path, cast unchecked to T. For example,
     * an id read as Integer fails with a ClassCastException if the JSON value is a long or a
     * string.
     */
    static <T> T read(ResultActions r, String path) throws Exception {
        return JsonPath.read(r.andReturn().getResponse().getContentAsString(), path);
    }

    /** Waits for the account's export task to finish and opens the workbook in the zip it ends with. */
    Workbook exported() throws Exception {
        Map<String, Object> task = null;
        // Polls at most 60 times, 500 ms apart, so roughly 30 seconds. It stops as soon as the
        // task row created by account `brand` reports status 100, compared as text so a numeric or
        // string column both match.
        for (int i = 0; i < 60 && (task == null || !"100".equals(String.valueOf(task.get("fileStatus")))); i++) {
            Thread.sleep(500);
            task = data.first("fileTasks", "createUserId", brand);
        }
        assertEquals("100", String.valueOf(task.get("fileStatus")));
        URL u = new URL((String) task.get("fileUnl"));
        // Rebuilds the address from protocol, host, port and path only, so any query or fragment
        // is dropped. toASCIIString percent-encodes non-ASCII characters in the path before the
        // stream is opened.
        ZipInputStream zip = new ZipInputStream(new URL(new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), null, null).toASCIIString()).openStream());
        // The workbook is read from the first zip entry, so that entry must exist.
        assertNotNull(zip.getNextEntry());
        return WorkbookFactory.create(zip);
    }

    /**
     * Takes alternating String keys and values. A repeated key keeps the later value, and a
     * non-String key fails the cast.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** An old-format template: the title, a choice, a score and a 2x2 matrix question; released; returns its code. */
    String releasedTemplate(String title) throws Exception {
        // Each indexed entry is bound to templateList. Per the Javadoc, type 5 is the title, 1 the
        // choice (with a custom_other option), 2 the score and 7 the 2x2 matrix, with columns in
        // tempName and lines in tempContent.
        admin("saveTemplate", "templateList[0].tempType", "5", "templateList[0].tempTitle", title,
                "templateList[1].tempType", "1", "templateList[1].tempSerial", "1", "templateList[1].tempTitle", "Like it?",
                "templateList[1].tempContent", "[{\"Yes\":\"\"},{\"custom_other\":\"\"}]",
                "templateList[2].tempType", "2", "templateList[2].tempSerial", "2", "templateList[2].tempTitle", "Score",
                "templateList[3].tempType", "7", "templateList[3].tempSerial", "3", "templateList[3].tempTitle", "Grid",
                "templateList[3].tempStyle", "1", "templateList[3].tempName", "[{\"C1\":\"\"},{\"C2\":\"\"}]",
                "templateList[3].tempContent", "[{\"L1\":\"\"},{\"L2\":\"\"}]").andExpect(jsonPath("$.code").value(0));
        // The code is taken from the first hit of a title search, so titles must be unique within
        // the brand for this to pick the right template.
        String code = read(admin("getQuestionnaireTemplateList", "pageNumber", "1", "pageSize", "10",
                "baseSearchValue", title), "$.data.list[0].templateCode");
        admin("releaseTemplate", "templateCode", code).andExpect(jsonPath("$.code").value(0));
        return code;
    }

    /** Answers of one member: yes or a custom text, a score, and one ticked cell per matrix column. */
    Map<String, Object> answer(String code, String orderNo, String member, boolean yes, int score) {
        // Mirrors releasedTemplate's four questions. A yes answer marks "Yes"; otherwise
        // custom_other carries "meh". In the matrix a yes answer ticks L1 in C1 and L2 in C2,
        // while a no answer ticks L1 in both columns.
        List<Map<String, Object>> list = List.of(map("tempType", 5, "tempTitle", "title"),
                map("tempType", 1, "tempSerial", 1, "tempTitle", "Like it?",
                        "tempContent", yes ? "[{\"Yes\":\"1\"},{\"custom_other\":\"\"}]" : "[{\"Yes\":\"\"},{\"custom_other\":\"meh\"}]"),
                map("tempType", 2, "tempSerial", 2, "tempTitle", "Score", "tempContent", String.valueOf(score)),
                map("tempType", 7, "tempSerial", 3, "tempTitle", "Grid", "tempStyle", 1,
                        "tempName", yes ? "[{\"C1\":[1,0]},{\"C2\":[0,1]}]" : "[{\"C1\":[1,0]},{\"C2\":[1,0]}]",
                        "tempContent", "[{\"L1\":[1,0]},{\"L2\":[0,1]}]"));
        // The same list is sent twice: as structured templateList and as a JSON string under
        // templateJsonOrder.
        return map("templateCode", code, "orderNo", orderNo, "memberCode", member, "templateList", list,
                "templateJsonOrder", JSON.toJSONString(map("templateList", list)));
    }

    @Test
    void evalConfigIsAddedThenSwitchedOffAndServedToRpc() throws Exception {
        // Creates one config for order type 1 with evaluation on and template T1. The first total
        // check is then 1, because the brand is new.
        admin("addAndUpdateEvalConfig", "poList[0].orderType", "1", "poList[0].evaluationType", "true",
                "poList[0].templateCode", "T1", "poList[0].templateName", "N1").andExpect(jsonPath("$.code").value(0));
        admin("getEvalConfig").andExpect(jsonPath("$.data.total").value(1));
        rpc("queryEvalConfig", map()).andExpect(jsonPath("$.data.total").value(1));
        ResultActions list = admin("getEvalConfig", "pageNumber", "1", "pageSize", "10")
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].templateCode").value("T1"));
        Integer id = read(list, "$.data.list[0].evaluationConfigId");
        // Passing the existing id updates that config instead of adding one. It switches to order
        // type 2 with evaluation off.
        admin("addAndUpdateEvalConfig", "poList[0].evaluationConfigId", id.toString(), "poList[0].orderType", "2",
                "poList[0].evaluationType", "false", "poList[0].templateCode", "T1").andExpect(jsonPath("$.code").value(0));
        // The RPC view shows the switched-off config with an empty template code, although T1 was
        // sent again.
        rpc("queryEvalConfig", map("pageNumber", 1, "pageSize", 10))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].orderType").value(2))
                .andExpect(jsonPath("$.data.list[0].evaluationType").value(false))
                .andExpect(jsonPath("$.data.list[0].templateCode").value(""));
        // This endpoint is expected to answer with an empty body.
        admin("sendPointsAndCoupons").andExpect(content().string(""));
    }

    @Test
    void bothRpcFeignsMatchTheRpcController() {
        Map<String, HandlerMethod> handlers = new HashMap<>();
        // Indexes every registered URL pattern to its handler, so each Feign path can be matched
        // to the controller method serving it.
        mappings.getHandlerMethods().forEach((info, h) -> info.getPatternValues().forEach(p -> handlers.put(p, h)));
        for (Class<?> feign : List.of(EvaluationQuestionnaireFeign.class, EvaluationQuestionnaireServiceFeign.class)) {
            for (Method m : feign.getDeclaredMethods()) {
                // findMergedAnnotation also resolves composed annotations such as @PostMapping,
                // which carry @RequestMapping. Only the first path value is compared.
                String path = AnnotatedElementUtils.findMergedAnnotation(m, RequestMapping.class).value()[0];
                // A leading slash is stripped so the Feign path joins the RPC prefix without
                // doubling it. Each Feign method must map to a registered RPC path.
                Method handler = handlers.get(RPC + path.replaceFirst("^/", "")).getMethod();
                // Generic return types are compared, so a differing type argument in a wrapper
                // also fails. Parameters are compared as raw types in declaration order.
                assertEquals(m.getGenericReturnType(), handler.getGenericReturnType(), m.getName());
                assertArrayEquals(m.getParameterTypes(), handler.getParameterTypes(), m.getName());
            }
        }
    }

    @Test
    void oldTemplateIsSavedEditedReleasedAndDeletedOnlyWhenNoConfigUsesIt() throws Exception {
        String code = releasedTemplate("Old " + brand);
        // Saving another template under the released title is refused with code 1.
        admin("saveTemplate", "templateList[0].tempType", "5", "templateList[0].tempTitle", "Old " + brand)
                .andExpect(jsonPath("$.code").value(1)).andExpect(jsonPath("$.message").value("问券名称不允许重复！"));
        // A released template cannot be edited.
        admin("editTemplate", "templateCode", code, "templateList[0].tempType", "5", "templateList[0].tempTitle", "X")
                .andExpect(jsonPath("$.message").value("该模板已投放"));
        admin("getQuestionnaireTemplate").andExpect(jsonPath("$.data[*].templateCode", hasItem(code)));
        // draftStatus is 1 once the template has been released.
        admin("getQuestionnaireTemplateByCode", "templateCode", code)
                .andExpect(jsonPath("$.data.templateName").value("Old " + brand))
                .andExpect(jsonPath("$.data.draftStatus").value(1));
        String json = read(rpc("queryQuestionTemplate", map("templateCode", code)), "$.data.templateJson");
        // Four entries: the title, choice, score and matrix sent by releasedTemplate.
        assertEquals(4, JSON.parseObject(json).getJSONArray("templateList").size());

        // A second template that is saved but never released stays editable, unlike the released
        // one.
        admin("saveTemplate", "templateList[0].tempType", "5", "templateList[0].tempTitle", "Draft " + brand);
        String draft = read(admin("getQuestionnaireTemplateList", "pageNumber", "1", "pageSize", "10",
                "baseSearchValue", "Draft " + brand), "$.data.list[0].templateCode");
        // Renaming the draft onto the released template's title is refused just as a new save is.
        admin("editTemplate", "templateCode", draft, "templateList[0].tempType", "5", "templateList[0].tempTitle", "Old " + brand)
                .andExpect(jsonPath("$.message").value("问券名称不允许重复！"));
        admin("editTemplate", "templateCode", draft, "templateList[0].tempType", "5", "templateList[0].tempTitle", "Renamed " + brand)
                .andExpect(jsonPath("$.code").value(0));
        admin("getQuestionnaireTemplateByCode", "templateCode", draft).andExpect(jsonPath("$.data.templateName").value("Renamed " + brand));

        // A config now references the released template, which blocks its deletion below. The
        // unreferenced draft can still be deleted.
        admin("addAndUpdateEvalConfig", "poList[0].orderType", "1", "poList[0].evaluationType", "true", "poList[0].templateCode", code);
        admin("deleteTemplate", "templateCode", code).andExpect(jsonPath("$.message").value("调查问卷模板引用中，删除失败"));
        admin("deleteTemplate", "templateCode", draft).andExpect(jsonPath("$.code").value(0));
        // Only the released template is left for this brand.
        admin("getQuestionnaireTemplateList", "pageNumber", "1", "pageSize", "10").andExpect(jsonPath("$.data.total").value(1));
    }

    @Test
    void orderAndTaskAnswersAreStoredOnceLookedUpAndSummed() throws Exception {
        String code = releasedTemplate("Answers " + brand);
        data.add("orders", map("orderNo", "O1-" + brand, "brandId", brand));
        // The first save for order O1 succeeds. Submitting the same order again is refused with
        // code 1004.
        rpc("saveQuestionnaireOrder", answer(code, "O1-" + brand, "M1", true, 5)).andExpect(jsonPath("$.code").value(0));
        rpc("saveQuestionnaireOrder", answer(code, "O1-" + brand, "M1", true, 5))
                .andExpect(jsonPath("$.code").value(1004)).andExpect(jsonPath("$.message").value("已在保存中"));
        // O2 has no order row added, yet its answer is still stored. O1, which does have a row, is
        // marked ALREADY_EVALUATE.
        rpc("saveQuestionnaireOrder", answer(code, "O2-" + brand, "M2", false, 3)).andExpect(jsonPath("$.code").value(0));
        assertEquals("ALREADY_EVALUATE", data.first("orders", "orderNo", "O1-" + brand).get("evaluateStatus"));

        // With two answers, list[0] is M2, the later save.
        admin("getAnswerOrderList", "templateCode", code).andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.list[0].memberCode").value("M2"));
        admin("getAnswerOrderDetail", "orderNo", "O1-" + brand).andExpect(jsonPath("$.data.memberCode").value("M1"));
        rpc("queryAnswerOrderDetail", map("orderNo", "O2-" + brand)).andExpect(jsonPath("$.data.memberCode").value("M2"));

        // Sums over the two answers. "Yes" is chosen once. custom_other is 1 of 2, which gives
        // 50.00%. The average score is (5 + 3) / 2 = 4.00.
        admin("getAnswerSum", "templateCode", code)
                .andExpect(jsonPath("$.data.evaluationSumChoolList[0].tempTitle").value("Like it?"))
                .andExpect(jsonPath("$.data.evaluationSumChoolList[0].list[0].chooseNumber").value(1))
                .andExpect(jsonPath("$.data.evaluationSumChoolList[0].list[1].tempName").value("custom_other"))
                .andExpect(jsonPath("$.data.evaluationSumChoolList[0].list[1].percentage").value("50.00%"))
                .andExpect(jsonPath("$.data.evaluationSumChoolCoreList[0].avg").value("4.00"))
                .andExpect(jsonPath("$.data.evaluationSumChoolCoreList[0].acontentSumPer").value("50.00%"))
                .andExpect(jsonPath("$.data.evaluationSumChoolCoreList[0].bcontentSumPer").value("0.00%"))
                .andExpect(jsonPath("$.data.evaluationRectangleListVOList[0].colNameList[1]").value("C2"))
                .andExpect(jsonPath("$.data.evaluationRectangleListVOList[0].lineNameList[1]").value("L2"))
                // cells by line then column: L1 has 2 ticks in C1, 1 in C2 (row percentages, style 1)
                .andExpect(jsonPath("$.data.evaluationRectangleListVOList[0].evaluationRectangleVOList[0].checkNumber").value(2))
                .andExpect(jsonPath("$.data.evaluationRectangleListVOList[0].evaluationRectangleVOList[0].percentage").value("67%"))
                .andExpect(jsonPath("$.data.evaluationRectangleListVOList[0].evaluationRectangleVOList[3].percentage").value("100%"));

        data.add("mktTasks", map("mktTaskId", brand, "brandId", brand));
        // A task answer has no order number and carries mktTaskId instead. The same map is posted
        // twice, and the second post is refused.
        Map<String, Object> task = answer(code, null, "M3", true, 4);
        task.put("mktTaskId", brand);
        rpc("saveQuestionnaireTask", task).andExpect(jsonPath("$.code").value(0));
        rpc("saveQuestionnaireTask", task).andExpect(jsonPath("$.message").value("已在提交中"));
        // Saving a task answer writes an award row for the member and task.
        assertNotNull(data.first("taskAwards", "mktTaskId", brand, "memberCode", "M3"));
        rpc("queryAnswerOrderByTaskId", map("mktTaskId", brand, "memberCode", "M3"))
                .andExpect(jsonPath("$.data.templateCode").value(code));
    }

    @Test
    void answerExportEndsWithAWorkbookOfTheAnswers() throws Exception {
        String code = releasedTemplate("Export " + brand);
        // One "no" answer with score 2. With export=true the list call queues an export task
        // instead of returning rows.
        rpc("saveQuestionnaireOrder", answer(code, "E1-" + brand, "M1", false, 2));
        admin("getAnswerOrderList", "templateCode", code, "export", "true")
                .andExpect(jsonPath("$.message").value("添加导出任务成功!"));
        try (Workbook wb = exported()) {
            Row head = wb.getSheetAt(0).getRow(0), row = wb.getSheetAt(0).getRow(1);
            // Header cells: "Like it?" at 9, the custom-option header at 11, "Score" at 12 and
            // matrix line L2 at 15. Row 1 holds the member at 1, the order number at 3, the custom
            // text after a tick, the score as text, and the column chosen for L2.
            assertEquals("Like it?", head.getCell(9).getStringCellValue());
            assertEquals("以上选择都不符合，需自定义", head.getCell(11).getStringCellValue());
            assertEquals("Score", head.getCell(12).getStringCellValue());
            assertEquals("L2", head.getCell(15).getStringCellValue());
            assertEquals("M1", row.getCell(1).getStringCellValue());
            assertEquals("E1-" + brand, row.getCell(3).getStringCellValue());
            assertEquals("√ meh", row.getCell(11).getStringCellValue());
            assertEquals("2", row.getCell(12).getStringCellValue());
            assertEquals("C2", row.getCell(15).getStringCellValue());
        }
    }

    /** A new-format survey: an intro, a multi-select with a labelled option, a star score and a text; answered as given. */
    Map<String, Object> survey(String title, boolean red, boolean blue, int score, String text) {
        // Label ids: 21 is the loaded label, 12 the commit label, 13 is on Red, 14 on Bad and 15
        // on Good. A score of 0 checks neither star option.
        return map("surveyTitle", title, "loadedLabelType", true, "loadedLabelList", List.of(map("mbrLabelDefId", 21)),
                "commitLabelType", true, "commitLabelList", List.of(map("mbrLabelDefId", 12)), "componentList", List.of(
                        map("componentSerial", 1, "componentType", 1, "componentTitle", "Intro"),
                        map("componentSerial", 2, "componentType", 3, "componentTitle", "Colours", "radioType", 2, "optionsType", 1, "labelSwitch", true,
                                "optionList", List.of(map("optionTitle", "Red", "checked", red, "optionLabels", List.of(map("mbrLabelDefId", 13))),
                                        map("optionTitle", "Blue", "checked", blue))),
                        map("componentSerial", 3, "componentType", 5, "componentTitle", "Rate", "scoreType", 1, "labelSwitch", true,
                                "optionList", List.of(map("optionTitle", "Bad", "optionValue", 1, "checked", score == 1, "optionLabels", List.of(map("mbrLabelDefId", 14))),
                                        map("optionTitle", "Good", "optionValue", 4, "checked", score == 4, "optionLabels", List.of(map("mbrLabelDefId", 15))))),
                        map("componentSerial", 4, "componentType", 6, "componentTitle", "Say", "optionList", List.of(map("textValue", text)))));
    }

    String enabledSurvey(String title) throws Exception {
        // The add call returns the new template code in $.data. The template must be enabled
        // before members can submit it.
        String code = read(adminJson("addQuestionnaireTemplate", survey(title, false, false, 0, null)), "$.data");
        admin("enableQuestionnaireTemplate", "templateCode", code).andExpect(jsonPath("$.data").value(true));
        return code;
    }

    Map<String, Object> filled(String code, String member, boolean red, boolean blue, int score, String text) {
        // Adds a member row for the brand each time it is called, then wraps the survey answers
        // with a fixed phone number. That number is the one shown masked when desensitising is on.
        data.add("members", map("memberCode", member, "brandId", brand));
        return map("templateCode", code, "memberCode", member, "memberName", "Name " + member, "memberPhone", "13912345678",
                "surveyQuestionnaireVO", survey("S", red, blue, score, text));
    }

    /**
     * True when the member has a label row with that id.
     */
    boolean labelled(String member, int labelId) {
        return data.first("memberLabels", "memberCode", member, "labelId", labelId) != null;
    }

    @Test
    void surveyTemplateIsAddedEditedEnabledWithAMiniProgramCodeAndDisabledUnlessATaskUsesIt() throws Exception {
        String code = read(adminJson("addQuestionnaireTemplate", survey("Survey " + brand, false, false, 0, null)), "$.data");
        adminJson("addQuestionnaireTemplate", survey("Survey " + brand, false, false, 0, null))
                .andExpect(jsonPath("$.message").value("问券名称不允许重复！"));
        Map<String, Object> edit = survey("Edited " + brand, false, false, 0, null);
        edit.put("templateCode", code);
        adminJson("editQuestionnaireTemplate", edit).andExpect(jsonPath("$.data").value(code));
        admin("getQuestionnaireTemplateDetail", "templateCode", code).andExpect(jsonPath("$.data.templateName").value("Edited " + brand));
        // The new-format list counts this survey with templateType 1, while the old-format list at
        // the next call stays empty for the brand.
        adminJson("getQuestionnaireTemplateListNew", map("pageNumber", 1, "pageSize", 10))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.list[0].templateType").value(1));
        admin("getQuestionnaireTemplateList", "pageNumber", "1", "pageSize", "10").andExpect(jsonPath("$.data.total").value(0));

        admin("enableQuestionnaireTemplate", "templateCode", code).andExpect(jsonPath("$.data").value(true));
        // The mini-program code URL is built from the brand, a fixed page path and the template
        // code as scene.
        admin("getQuestionnaireTemplateDetail", "templateCode", code)
                .andExpect(jsonPath("$.data.miniProgramCodeUrl").value("miniprogram-code/" + brand + "/pages/subPages/evaluationQuestionnaire/main?scene=" + code));
        // Enabling twice does not produce a JSON error: the exception escapes mvc.perform, and its
        // cause carries the status message.
        Exception again = assertThrows(Exception.class, () -> admin("enableQuestionnaireTemplate", "templateCode", code));
        assertEquals("模板状态非待启用", again.getCause().getMessage());

        // A marketing task pointing at the template blocks disabling it. The unreferenced second
        // survey can be disabled and then deleted.
        data.add("mktTasks", map("mktTaskId", brand, "brandId", brand, "templateCode", code));
        admin("disableQuestionnaireTemplate", "templateCode", code).andExpect(jsonPath("$.message").value("问卷模板被引用中，禁用失败"));
        String other = enabledSurvey("Other " + brand);
        admin("disableQuestionnaireTemplate", "templateCode", other).andExpect(jsonPath("$.data").value(true));
        admin("deleteTemplate", "templateCode", other).andExpect(jsonPath("$.code").value(0));
        adminJson("getQuestionnaireTemplateListNew", map("pageNumber", 1, "pageSize", 10)).andExpect(jsonPath("$.data.total").value(1));
    }

    @Test
    void memberFillsInASurveyOnceFromH5AndForOrdersAndTasksAndIsLabelled() throws Exception {
        String code = read(adminJson("addQuestionnaireTemplate", survey("Fill " + brand, false, false, 0, null)), "$.data");
        Map<String, Object> check = map("templateCode", code, "memberCode", "A" + brand, "questionnaireType", 3);
        // Validity codes seen here: 2 before enabling, 1 when enabled, 3 for an unknown template
        // and 4 after disabling.
        rpc("checkQuestionnaireTempValid", check).andExpect(jsonPath("$.data").value(2));
        rpc("saveCommonQuestionnaire", filled(code, "A" + brand, true, false, 4, "hi")).andExpect(jsonPath("$.message").value("问卷未启用"));
        admin("enableQuestionnaireTemplate", "templateCode", code);
        rpc("checkQuestionnaireTempValid", check).andExpect(jsonPath("$.data").value(1));
        rpc("checkQuestionnaireTempValid", map("templateCode", "none", "memberCode", "A")).andExpect(jsonPath("$.data").value(3));
        rpc("queryQuestionnaireTemp", check).andExpect(jsonPath("$.data.haveFillIn").value(false));

        rpc("saveCommonQuestionnaire", filled(code, "A" + brand, true, false, 4, "hi")).andExpect(jsonPath("$.code").value(0));
        rpc("saveCommonQuestionnaire", filled(code, "A" + brand, true, false, 4, "hi")).andExpect(jsonPath("$.message").value("已经填写过该问卷"));
        // The commit label 12 and the label on the ticked Red option 13 are both applied.
        assertTrue(labelled("A" + brand, 12) && labelled("A" + brand, 13));
        // a score question labels the member with the picked option's labels only
        assertTrue(labelled("A" + brand, 15) && !labelled("A" + brand, 14));
        // Once filled in, the returned template JSON carries the member's own answers, such as the
        // text "hi".
        String answered = read(rpc("queryQuestionnaireTemp", check).andExpect(jsonPath("$.data.haveFillIn").value(true)), "$.data.templateJson");
        assertTrue(answered.contains("\"textValue\":\"hi\""));

        data.add("orders", map("orderNo", "SO" + brand, "brandId", brand));
        Map<String, Object> order = filled(code, "B" + brand, false, true, 1, null);
        order.put("orderNo", "SO" + brand);
        rpc("saveOrderQuestionnaire", order).andExpect(jsonPath("$.code").value(0));
        rpc("saveOrderQuestionnaire", order).andExpect(jsonPath("$.message").value("已在保存中"));
        assertEquals("ALREADY_EVALUATE", data.first("orders", "orderNo", "SO" + brand).get("evaluateStatus"));
        // B ticked only Blue and scored 1, so B gets 12 and 14 but neither 13 nor 15.
        assertTrue(labelled("B" + brand, 12) && !labelled("B" + brand, 13) && labelled("B" + brand, 14) && !labelled("B" + brand, 15));

        data.add("mktTasks", map("mktTaskId", brand, "brandId", brand));
        Map<String, Object> task = filled(code, "C" + brand, true, true, 0, null);
        task.put("mktTaskId", brand);
        // C checks no score option. The task save still succeeds and writes the award row.
        rpc("saveTaskQuestionnaire", task).andExpect(jsonPath("$.code").value(0));
        assertNotNull(data.first("taskAwards", "mktTaskId", brand, "memberCode", "C" + brand));
        // Reuses `check` for a task-type lookup by C and the task id. rpc() has already put
        // company and brand into it.
        check.put("questionnaireType", 2);
        check.put("memberCode", "C" + brand);
        check.put("mktTaskId", brand);
        rpc("queryQuestionnaireTemp", check).andExpect(jsonPath("$.data.haveFillIn").value(true));

        admin("disableQuestionnaireTemplate", "templateCode", code);
        rpc("checkQuestionnaireTempValid", check).andExpect(jsonPath("$.data").value(4));
        rpc("saveCommonQuestionnaire", filled(code, "D" + brand, true, false, 4, "x")).andExpect(jsonPath("$.message").value("问卷已失效"));
    }

    @Test
    void surveyAnalysisAnswerListAndExportFollowTheAnswers() throws Exception {
        String code = enabledSurvey("Stats " + brand);
        rpc("saveCommonQuestionnaire", filled(code, "A" + brand, true, true, 4, "hi"));
        rpc("saveCommonQuestionnaire", filled(code, "B" + brand, false, true, 1, null));
        // A ticks Red and Blue, scores 4 and writes "hi". B ticks Blue, scores 1 and writes
        // nothing. So Red is 1 of 2 (50.00%), Blue has 2, the average is (4 + 1) / 2 = 2.50, and
        // the text is answered by 1 of 2 (50.00%).
        adminJson("getQuestionnaireTempAnalysis", map("templateCode", code))
                .andExpect(jsonPath("$.data[0].componentTitle").value("Colours"))
                .andExpect(jsonPath("$.data[0].answerPeopleTimes").value(2))
                .andExpect(jsonPath("$.data[0].optionList[0].commitPercentage").value("50.00%"))
                .andExpect(jsonPath("$.data[0].optionList[1].commitPeopleTimes").value(2))
                .andExpect(jsonPath("$.data[1].avgScore").value("2.50"))
                .andExpect(jsonPath("$.data[2].answerPercentage").value("50.00%"));

        // Turns on desensitising for account `brand`, the one the tokens sign in as, so phones
        // come back masked as 139****5678.
        data.add("accounts", map("sysAccountId", brand, "memberDataDesensitize", true));
        adminJson("getQuestionnaireTempAnswerList", map("templateCode", code, "componentTitle", "Colours", "optionTitle", "Red"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].memberCode").value("A" + brand))
                .andExpect(jsonPath("$.data.list[0].memberPhone").value("139****5678"));

        adminJson("memberAnswerDetailDataExport", map("templateCode", code)).andExpect(jsonPath("$.data").value(true));
        try (Workbook wb = exported()) {
            // Row 2 holds A. Multi-select answers are joined with "、", the score cell shows the
            // option title with its star value, and column 3 shows "-".
            Row head = wb.getSheetAt(0).getRow(0), row = wb.getSheetAt(0).getRow(2);
            assertEquals("Say", head.getCell(8).getStringCellValue());
            assertEquals("Name A" + brand, row.getCell(0).getStringCellValue());
            assertEquals("139****5678", row.getCell(2).getStringCellValue());
            assertEquals("-", row.getCell(3).getStringCellValue());
            assertEquals("Red、Blue", row.getCell(6).getStringCellValue());
            assertEquals("Good(4星)", row.getCell(7).getStringCellValue());
            assertEquals("hi", row.getCell(8).getStringCellValue());
        }
    }

    @Test
    void openingASurveyLabelsTheMember() throws Exception {
        String code = enabledSurvey("Enter " + brand);
        data.add("members", map("memberCode", "E" + brand, "brandId", brand));
        // Opening a survey is announced as a message on ENTER_QUESTIONNAIRE. Its handling runs
        // asynchronously, so the loaded label 21 is polled for up to about 30 seconds.
        rocketMQTemplate.send(Destination.builder().topic("ENTER_QUESTIONNAIRE").build(),
                map("sysCompanyId", 1, "sysBrandId", brand, "memberCode", "E" + brand, "templateCode", code));
        for (int i = 0; i < 60 && !labelled("E" + brand, 21); i++) {
            Thread.sleep(500);
        }
        assertTrue(labelled("E" + brand, 21));
    }
}
