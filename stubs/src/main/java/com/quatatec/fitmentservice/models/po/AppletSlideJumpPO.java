// Stand-in for the fitment service's applet jump record (the mini-program an ad space jumps to).
package com.quatatec.fitmentservice.models.po;

import lombok.Data;

@Data
public class AppletSlideJumpPO {

    private Long id;

    private String appid;
}
