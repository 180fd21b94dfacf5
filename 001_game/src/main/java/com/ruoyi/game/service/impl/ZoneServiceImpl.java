/*
 * Returns the zones a logged-in player may choose from. The token, when present, is verified into
 * a JwtLoginVO whose pid, gid, uid and version fill both the reply and the SQL parameters. The
 * zone ids come from one of two mapper queries, chosen by the super mark. The zone details are
 * then loaded for those ids in a second query. An empty id list ends the call with a logged
 * ServiceException instead of a reply.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.po.ZoneQueryPO;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.domain.vo.ZoneDetailsVO;
import com.ruoyi.game.domain.vo.ZoneQueryVO;
import com.ruoyi.game.enums.UserSuperEnums;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.mapper.ZoneMapper;
import com.ruoyi.game.service.IZoneService;
import com.ruoyi.game.utils.JWTTokenUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ProjectName ruoyi
 * @Description: 查询大区列表业务实现类
 */
@Service
public class ZoneServiceImpl implements IZoneService {

    /**
     * Key for verifying the login JWT, read from jwt.jwtTokenKey.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;
    @Autowired
    private ZoneMapper zoneMapper;
    @Autowired
    private UserCorrelationMapper userCorrelationMapper;

    private static final Logger log =  LoggerFactory.getLogger(ZoneServiceImpl.class);

    /**
     * A user not marked as super sees only the zones matched by pid, gid and version; any other
     * mark sees every zone. Without a token or its super mark the request is refused as a token
     * error.
     */
    @Override
    public ZoneQueryVO queryZoneList(ZoneQueryPO zoneQueryPO) {
        //token
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = zoneQueryPO.getToken();
        // An empty token leaves a default-constructed JwtLoginVO, which still goes through the
        // check below.
        if(!StringUtils.isEmpty(token)){
            //验证并解析JWT
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token, jwtTokenKey);
        }
        // Must stay ahead of the super-mark comparison further down, which calls equals on the
        // mark.
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);

        ZoneQueryVO zoneQueryVO = new ZoneQueryVO();
        zoneQueryVO.setPid(jwtLoginVO.getPid());
        zoneQueryVO.setGid(jwtLoginVO.getGid());
        zoneQueryVO.setAccount(jwtLoginVO.getUid());
        zoneQueryVO.setServerVersion(jwtLoginVO.getServerVersion());
        //构建Sql参数
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        List<String> regionIdList = new ArrayList<>();

        // The stored mark is the receiver of equals, so it must be non-null by this point.
        if(jwtLoginVO.getUserSuperMark().equals(UserSuperEnums.NO.getValue())){
            regionIdList = zoneMapper.queryZoneIdList(serverSqlPO);
        } else {
            regionIdList = zoneMapper.queryZoneIdAllList();
        }

        // A null or empty id list never reaches queryZoneList; the failure is logged with uid, pid
        // and gid and raised as a ServiceException, so callers never receive a reply built from an
        // empty id list.
        if(regionIdList != null && regionIdList.size() > 0) {
            // Zone details are fetched by the selected ids in a second query and placed in the
            // reply as returned.
            List<ZoneDetailsVO> zoneDetailsVOList = zoneMapper.queryZoneList(regionIdList);
            zoneQueryVO.setZones(zoneDetailsVOList);
            return zoneQueryVO;
        } else {
            log.error("查询大区失败没有相匹配的大区列表: uid={},pid={},gid={}", serverSqlPO.getUid(), serverSqlPO.getPid(), serverSqlPO.getGid());
            throw new ServiceException("没有相匹配的大区列表");
        }
    }
}
