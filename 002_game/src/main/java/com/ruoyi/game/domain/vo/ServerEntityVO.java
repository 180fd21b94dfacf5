/*
 * Holds one game server's data: region, status codes, server and game endpoints, share and test
 * flags, and times. Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.ruoyi.game.domain.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class ServerEntityVO {

	/**
	 * Lombok derives getId and setId from this capitalised name.
	 */
	private Long Id;
	/*
	 * 服务器id
	 */
	private String serverId;
	private String serverName;
	/*
	 * 区域id
	 */
	private String regionId;
	/*
	 * 区域名称
	 */
	private String regionName;
	/*
	 * 服务器当前状态
	 */
	private String serverStatus;
	/*
	 * 计划的状态
	 */
	private Integer serverRunState;
	/*
	 * 服务器实时状态
	 */
	private Integer serverRealTimeRunState;

	/*
	 * 服务器特殊标识
	 */
	private String serverMark;
	/**
	 * Jackson writes this as text in the given pattern; updateTime lacks the annotation and gets
	 * the mapper's default date form.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date openServerTime;
	/**
	 * 服务器ip
	 */
	private String serverIp;
	/**
	 * 服务器端口
	 */
	private Integer serverPort;
	/*
	 * 该服务器是否与其他服务器共享区组(gm,open)(0--不共享1--共享)
	 */
	private Integer shareMark;
	/**
	 * 该服务器的游戏地址，可能与服务器地址不同，游戏连接的地址(服务器端口为走gateway后的端口)
	 */
	private String gameIp;
	/** 该服务器的游戏端口 */
	private Integer gamePort;
	/**
	 * 测试服标识(0--正式服1--混服2--纯测试服)
	 */
	private Integer serverTestMark;
	/*
	 * 修改时间
	 */
	private Date updateTime;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date expectTime;
	
}
