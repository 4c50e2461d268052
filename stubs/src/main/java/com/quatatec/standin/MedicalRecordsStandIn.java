// Stand-in for the two third-party medical-record services (case lists and case details by phone, id or card number),
// answering from the medicalCasesA / medicalCasesB records of StandInData.
package com.quatatec.standin;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.Collections;
import java.util.Map;

@RestController
@RequestMapping("/standin")
public class MedicalRecordsStandIn {

    private final StandInData data;

    public MedicalRecordsStandIn(StandInData data) {
        this.data = data;
    }

    @GetMapping("/records-a/quatatec/api/get_user_bl_list")
    public Map<String, Object> listA(@RequestParam String phone) {
        return Collections.singletonMap("data", data.find("medicalCasesA", "phone", phone));
    }

    @GetMapping("/records-a/quatatec/api/get_user_bl_details")
    public Map<String, Object> detailA(@RequestParam String id, @RequestParam String phone) {
        return Collections.singletonMap("data", data.first("medicalCasesA", "id", id, "phone", phone));
    }

    @GetMapping("/records-b/apis/blgz/bl_template")
    public Map<String, Object> listB(@RequestParam String phone) {
        return Collections.singletonMap("data", data.find("medicalCasesB", "phone", phone));
    }

    @GetMapping("/records-b/apis/blgz/bl_info")
    public Map<String, Object> detailB(@RequestParam String userCradNo) {
        return Collections.singletonMap("data", data.first("medicalCasesB", "userCardNo", userCradNo));
    }
}
