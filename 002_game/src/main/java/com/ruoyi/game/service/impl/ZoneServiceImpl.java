/*
 * Answers the client's region list request. It verifies the login JWT with the injected key,
 * echoes pid, gid, uid and version into a ZoneQueryVO, and fetches the region ids the user may
 * see. A second mapper query then expands those ids into full region details.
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

@Service
public class ZoneServiceImpl implements IZoneService {

    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Autowired
    private ZoneMapper zoneMapper;

    private static final Logger log  = LoggerFactory.getLogger(ZoneServiceImpl.class);

    /**
     * 查询大区列表
     * @param zoneQueryPO
     * @return
     */
    @Override
    public ZoneQueryVO queryZoneList(ZoneQueryPO zoneQueryPO) {

        //解析jwtToken令牌
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = zoneQueryPO.getToken();

        // Without a token, the empty JwtLoginVO is kept and passed on to requireUserSuperMark.
        if(!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
        }
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);
        //封装要返回vo对象
        ZoneQueryVO zoneQueryVO = new ZoneQueryVO();
        zoneQueryVO.setPid(jwtLoginVO.getPid());
        zoneQueryVO.setGid(jwtLoginVO.getGid());
        zoneQueryVO.setAccount(jwtLoginVO.getUid());
        zoneQueryVO.setServerVersion(jwtLoginVO.getServerVersion());

        //封装sql参数对象
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        List<String> regionIdList = new ArrayList<>();

        // Without a token or its super mark the request was refused above. Non-super users get
        // only their assigned region ids, and all others get every region.
        if(jwtLoginVO.getUserSuperMark().equals(UserSuperEnums.NO.getValue())){

            //获取可以管理的大区集合List<String>列表
            regionIdList = zoneMapper.queryZoneIdList(serverSqlPO);

        }else{
            //获取全部大区集合List<String>列表
            regionIdList = zoneMapper.queryZoneIdAllList();

        }
        // An empty or null id list is turned into a logged ServiceException rather than an empty
        // response, so queryZoneList is never called with no ids.
        if(regionIdList!=null && regionIdList.size()>0){

            //封装要返回vo对象list赋父对象
            List<ZoneDetailsVO> zoneDetailsVOList =zoneMapper.queryZoneList(regionIdList);

            zoneQueryVO.setZones(zoneDetailsVOList);

            return zoneQueryVO;

        }else{

            log.error("查询大区失败没有相匹配的大区列表: uid={},pid={},gid={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid());
            throw new ServiceException("没有相匹配的大区列表");
        }

    }

    /**
     * Reads one region's details by id, with no token or super mark check.
     */
    public ZoneDetailsVO queryServerIdZoneDetails(String regionId) {
        return zoneMapper.queryServerIdZoneDetails(regionId);
    }
}
