/*
 * Holds one user behavior report with the same seven fields and types as UserBehaviorReportApiPO,
 * but its bt has no list of operation codes; Lombok generates the accessors.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

@Data
public class UserBehaviorReportPO {
    /**
     * 调用接口的设备唯一标识
     */
      private Integer no;

    /**
     * 业务服务器唯一标识码，该值要跟登录校验的服务端的标识符一样
     * 如果有多个服务器标识，则以["serverID1","serverID2", "serverID3"，...]的形式上报，中括号外部是双引号内部是单引号，
     */
    private String si;

    /**
     * 操作类型
     */
    private Integer bt;

    /**
     *行为发生的时间戳，单位毫秒
     */
    private Long ot;

    /**
     * 设备上渠道标识(广告投放渠道，微信，头条，b站...),渠道名称(值待定)
     */
    private Integer ct;

    /**
     * 设备唯一标识码，建议传imei号(在服务器端采用MD5加密，大写)
     */
    private String di;

    /**
     * 行为相关参数
     */
    private String pi;

}
