/*
 * Handles game account registration, password or token login, logoff, real-name identity
 * verification and player behaviour reporting. Accounts are read and written through
 * UserAccountMapper. Identity checks and reports go to GameIdCardAuthServiceImpl. Login tokens are
 * JWTs that are also stored in Redis under their own value, so they can be revoked. Login first
 * runs tokenHandle to choose between the supplied credentials and a stored token, then checks the
 * salted MD5 password, issues a new token, drops the previous one and returns a signed uid/time
 * JSON, while logoff deletes the token's Redis key.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.fastjson.JSON;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.game.domain.GameUserAccount;
import com.ruoyi.game.domain.po.AuthenticationPO;
import com.ruoyi.game.domain.po.LogInoutPO;
import com.ruoyi.game.domain.po.UserBehaviorReportPO;
import com.ruoyi.game.domain.po.UserLogOnPO;
import com.ruoyi.game.domain.vo.AuthResponseDataVO;
import com.ruoyi.game.domain.vo.AuthResponseVO;
import com.ruoyi.game.enums.AuthenticationEnums;
import com.ruoyi.game.enums.BaseSuccessFailEnums;
import com.ruoyi.game.mapper.UserAccountMapper;
import com.ruoyi.game.service.RealNameAuthenticationService;
import com.ruoyi.game.utils.EncryptionUtils;
import com.ruoyi.game.utils.IPUtils;
import com.ruoyi.game.utils.IdWorker;
import com.ruoyi.game.utils.JWTTokenUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;

/**
 * 实名认证相关接口
 */
@Service
public class RealNameAuthenticationServiceImpl implements RealNameAuthenticationService {

    /**
     * Key passed to EncryptionUtils.calSign to sign the uid/time payload that userLogOn returns.
     */
    @Value("${login.clientSecretKey}")
    private String clientSecretKey;
    /**
     * Signing key used both to create client JWTs in userLogOn and to verify them in
     * jwtTokenAnalysis.
     */
    @Value("${jwt.jwtClientTokenKey}")
    private String jwtClientTokenKey;
    /**
     * Token lifetime in seconds, used for the JWT expiry (converted to milliseconds) and for the
     * Redis TTL; e.g. 3600 gives an expiry 3,600,000 ms ahead and a one-hour Redis key.
     */
    @Value("${jwt.jwtClientTokenValidTimeSec}")
    private long jwtClientTokenValidTimeSec;
    @Autowired
    private UserAccountMapper userAccountMapper;
    @Autowired
    private GameIdCardAuthServiceImpl gameIdCardAuthServiceImpl;
    /**
     * Holds each issued token as both key and value; token-only login works only while that key
     * exists.
     */
    @Autowired
    public RedisTemplate redisTemplate;

    private static final Logger log = LoggerFactory.getLogger(RealNameAuthenticationServiceImpl.class);
    /**
     *  快速认证
     * @param authenticationPO
     * @param request
     * @return
     */
    @Override
    public Map<String,Boolean> userAuthentication(AuthenticationPO authenticationPO, HttpServletRequest request) {
        // state starts true and becomes false only when the external check rejects the identity;
        // an unknown account throws instead of returning false.
        Map<String,Boolean> dataMap = new HashMap<>();
        dataMap.put("state",true);
        // 查询此游戏用户账号是否存在
        GameUserAccount gameUserAccount = userAccountMapper.queryUserRegisterAccount(authenticationPO.getUserRegisterAccount());
        String visitIp = IPUtils.getIpAddr(request);
        if(gameUserAccount == null){
            log.error("用户实名认证失败,此账号不存在,ip={},入参={}",visitIp, authenticationPO);
            throw new ServiceException("您还未注册账号,请注册账号后进行实名!");
        }
        // Already certified accounts return true without calling the external system again, so
        // repeated requests do not resubmit the identity.
        if(gameUserAccount != null && gameUserAccount.getAuthenticationState() == AuthenticationEnums.CERTIFIED.getValue()){
            log.info("用户实名认证成功,此账号之前已认证,ip={},入参={}",visitIp, authenticationPO);
            dataMap.put("state",true);
            return dataMap;
        }
        // 国家实名认证系统校验姓名与身份证号
        AuthResponseVO<AuthResponseDataVO> authResponseVO = gameIdCardAuthServiceImpl.doPostCheck(authenticationPO.getAi(), authenticationPO.getName(), authenticationPO.getIdNum());
        // A null response is treated like a non-success errcode, and the account is left
        // unchanged.
        if(authResponseVO == null || authResponseVO.getErrcode() != BaseSuccessFailEnums.SUCCESS.getValue()){
            log.error("用户实名认证失败,实名认证系统未通过,ip={},入参={}",visitIp, authenticationPO);
            dataMap.put("state",false);
            return dataMap;
        }

        // 更新实名认证状态
        GameUserAccount gameUserAccountUpdate = new GameUserAccount();
        // Only the state, the account number copied from the stored record and the time are set on
        // a fresh object before it is passed to updateGameUserContent.
        gameUserAccountUpdate.setAuthenticationState(AuthenticationEnums.CERTIFIED.getValue());
        gameUserAccountUpdate.setUserRegisterAccount(gameUserAccount.getUserRegisterAccount());
        gameUserAccountUpdate.setAuthenticationTime(new Date());
        userAccountMapper.updateGameUserContent(gameUserAccountUpdate);

        return dataMap;
    }

    /**
     * 查询实名认证结果
     * @param authenticationPO
     * @param request
     * @return
     */
    @Override
    public Boolean userAuthenticationResult(AuthenticationPO authenticationPO, HttpServletRequest request) {
        // Looks up the earlier submission by its ai value alone; a null response or any
        // non-success errcode yields false and is logged with the caller's IP.
        Boolean state = false;
        AuthResponseVO<AuthResponseDataVO> authResponseDataVO = gameIdCardAuthServiceImpl.doGetQuery(authenticationPO.getAi());
        if(authResponseDataVO !=null && authResponseDataVO.getErrcode() == BaseSuccessFailEnums.SUCCESS.getValue()){
            // 认证成功
            state = true;
        }else{
            // 认证失败
            state = false;
            log.error("实名认证结果返回失败,ip={},入参={}",IPUtils.getIpAddr(request),authenticationPO);
        }
        return state;
    }

    /**
     * 用户行为上报
     * @param userBehaviorReportPO
     * @param request
     * @return
     */
    @Override
    public Boolean userBehaviorReport(UserBehaviorReportPO userBehaviorReportPO, HttpServletRequest request) {
        // The single report is wrapped in a list because doPostLoginout takes a batch;
        // BeanUtils.copyProperties copies only properties whose names and types match between the
        // two classes.
        List<LogInoutPO> logInoutPOList = new ArrayList<>();
        LogInoutPO logInoutPO = new LogInoutPO();
        BeanUtils.copyProperties(userBehaviorReportPO,logInoutPO);
        logInoutPOList.add(logInoutPO);
        AuthResponseVO<String> authResponseVO = gameIdCardAuthServiceImpl.doPostLoginout(logInoutPOList);
        if(authResponseVO !=null && authResponseVO.getErrcode() == BaseSuccessFailEnums.SUCCESS.getValue()){
            // 成功
            return true;
        }else{
            // 上报失败
            log.error("用户行为上报失败,ip={},入参={}",IPUtils.getIpAddr(request),userBehaviorReportPO);
            // Failure throws rather than returning false, so callers only ever receive true from
            // this method.
            throw new ServiceException("用户行为上报失败!");
        }
    }

    /**
     * 用户登录
     * @param userLogOnPO
     * @param request
     * @return
     */
    @Override
    public Map<String,Object> userLogOn(UserLogOnPO userLogOnPO, HttpServletRequest request) {
        System.out.println("入参==="+userLogOnPO);
        String visitIp = IPUtils.getIpAddr(request);
        // token处理
        userLogOnPO = tokenHandle(userLogOnPO);
        // 查询此游戏用户账号是否存在
        GameUserAccount gameUserAccount = userAccountMapper.queryUserRegisterAccount(userLogOnPO.getUserRegisterAccount());
        if(gameUserAccount == null){
            log.error("用户登录失败,此账号不存在,ip={},入参={}",visitIp, userLogOnPO);
            throw new ServiceException("此账号不存在!");
        }
        // 匹配此用户密码是否正确(仅有token时无密码,token已由redis与签名校验)
        String encryptionPassword = encryption(userLogOnPO.getUserRegisterPassword(),gameUserAccount.getSecretKey());
        if(userLogOnPO.getUserRegisterPassword() != null && !encryptionPassword.equals(gameUserAccount.getUserRegisterPassword())){
            log.error("用户登录失败,此账号密码错误,ip={},入参={}",visitIp, userLogOnPO);
            throw new ServiceException("此账号密码错误,请重新输入!");
        }
        // 登录成功生成token
        long timestamp = System.currentTimeMillis();
        // Payload for the client, holding the account as uid and the issue time; it is signed
        // below.
        Map<String,Object> checkMap = new HashMap<>();
        checkMap.put("uid",userLogOnPO.getUserRegisterAccount());
        checkMap.put("time",timestamp);
        Map<String,Object> jwtMap = new HashMap<>();
        jwtMap.put("userRegisterAccount", userLogOnPO.getUserRegisterAccount());
        long tokenTime  = System.currentTimeMillis()+jwtClientTokenValidTimeSec*1000;
        String token = JWTTokenUtils.createJwtToken(tokenTime,jwtClientTokenKey,jwtMap);
        // A login that arrives with a token rotates it: the old Redis key is deleted, so only the
        // newly issued token stays usable.
        if(!StringUtils.isEmpty(userLogOnPO.getClientToken())){
            // 删除之前生成的token
            redisTemplate.opsForValue().getOperations().delete(userLogOnPO.getClientToken());
        }
        // The token is stored as both key and value, with the same lifetime as the JWT expiry.
        redisTemplate.opsForValue().set(token,token,jwtClientTokenValidTimeSec,TimeUnit.SECONDS);
        Map<String,Object> dataMap = new HashMap<>();
        // The signature is computed over uid and time before sign is added, so sign is never part
        // of its own input.
        String sign = EncryptionUtils.calSign(checkMap, clientSecretKey);
        checkMap.put("sign",sign);
        String resultStr = JSON.toJSONString(checkMap);
        dataMap.put("dataJson",resultStr);
        dataMap.put("authenticationState",gameUserAccount.getAuthenticationState());
        dataMap.put("clientToken",token);
        return dataMap;
    }

    /**
     * Checks which credentials were sent and decides how login proceeds. An account without a
     * password, or a password without an account, always throws, even when a token is present.
     * With no token, account and password are both present by this point and are used directly.
     * With all three present, the supplied credentials win. Only a token on its own reaches the
     * Redis lookup and JWT parsing.
     */
    public UserLogOnPO tokenHandle(UserLogOnPO userLogOnPO){
        String clientToken = userLogOnPO.getClientToken();
        if(StringUtils.isEmpty(userLogOnPO.getClientToken()) && StringUtils.isEmpty(userLogOnPO.getUserRegisterAccount()) && StringUtils.isEmpty(userLogOnPO.getUserRegisterPassword())){
            throw new ServiceException("账号或密码缺失,请重新输入账号密码!");
        }
        if(!StringUtils.isEmpty(userLogOnPO.getUserRegisterPassword()) && StringUtils.isEmpty(userLogOnPO.getUserRegisterAccount())){
            throw new ServiceException("账号缺失,请重新输入!");
        }
        if(!StringUtils.isEmpty(userLogOnPO.getUserRegisterAccount()) && StringUtils.isEmpty(userLogOnPO.getUserRegisterPassword())){
            throw new ServiceException("密码缺失,请重新输入!");
        }
        if(StringUtils.isEmpty(userLogOnPO.getClientToken())){
            // 无token,直接使用账号密码
            return userLogOnPO;
        }
        if(!StringUtils.isEmpty(userLogOnPO.getClientToken()) && !StringUtils.isEmpty(userLogOnPO.getUserRegisterAccount()) && !StringUtils.isEmpty(userLogOnPO.getUserRegisterPassword())){
            // 都不为空时使用传入的账号密码
            return userLogOnPO;
        }
        // 仅有token时从token中解析账号
        String redisToken = (String) redisTemplate.opsForValue().get(userLogOnPO.getClientToken());
        // A missing key means the token was removed by logoff, replaced by a later login or
        // outlived its TTL, even if its JWT signature still verifies.
        if(redisToken == null){
            throw new ServiceException("登录信息已过期,请重新输入账号密码!");
        }
        // jwtTokenAnalysis returns a new PO without the token, so the token is set back for
        // userLogOn to delete during rotation.
        userLogOnPO = jwtTokenAnalysis(userLogOnPO.getClientToken(),jwtClientTokenKey);
        userLogOnPO.setClientToken(clientToken);
        return userLogOnPO;
    }

    /**
     * 用户注册
     * @param userLogOnPO
     * @param request
     * @return
     */
    @Override
    public Boolean userRegister(UserLogOnPO userLogOnPO, HttpServletRequest request) {
        String visitIp = IPUtils.getIpAddr(request);
        // 判断此账号是否存在,此账号已存在不能注册！
        GameUserAccount gameUserAccount = userAccountMapper.queryUserRegisterAccount(userLogOnPO.getUserRegisterAccount());
        // A stored record counts as a duplicate only if its account is non-empty and equals the
        // requested one.
        if(gameUserAccount != null && !StringUtils.isEmpty(gameUserAccount.getUserRegisterAccount()) && gameUserAccount.getUserRegisterAccount().equals(userLogOnPO.getUserRegisterAccount())){
            log.error("用户注册失败,此账号已存在,ip={},入参={}",visitIp, userLogOnPO);
            throw new ServiceException("此账号已存在!");
        }
        // 密码加密
        String secretKey = IdWorker.createPrefix(8);
        // Each account gets its own secret key from IdWorker.createPrefix(8), which is stored with
        // the hash so that userLogOn can recompute the hash later.
        String encryptionPassword = encryption(userLogOnPO.getUserRegisterPassword(),secretKey);
        // 待添加数据对象
        GameUserAccount gameUserAccountAdd = new GameUserAccount();
        gameUserAccountAdd.setUserRegisterAccount(userLogOnPO.getUserRegisterAccount());
        gameUserAccountAdd.setUserRegisterPassword(encryptionPassword);
        gameUserAccountAdd.setSecretKey(secretKey);
        gameUserAccountAdd.setCreateTime(new Date());
        // 注册插入用户信息到游戏用户表
        userAccountMapper.insertGameUserContent(gameUserAccountAdd);

        // Always returns true; an exception thrown by the insert propagates to the caller instead.
        return true;
    }

    /**
     * 用户注销
     * @param userLogOnPO
     * @param request
     * @return
     */
    @Override
    public Boolean userLogOff(UserLogOnPO userLogOnPO, HttpServletRequest request) {
        // Only the Redis key is removed. The JWT still parses until it expires, but token-only
        // login needs the key, so such a login fails afterwards.
        redisTemplate.opsForValue().getOperations().delete(userLogOnPO.getClientToken());
        return true;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the password followed by secretKey; e.g.
     * password abc with key k12 hashes the string abck12. The same inputs always give the same
     * output, which is how login compares against the stored value.
     */
    public String encryption(String password,String secretKey){
        String combination = password + secretKey;
        String md5Key = DigestUtils.md5DigestAsHex(combination.getBytes(StandardCharsets.UTF_8));
        return md5Key;
    }

    /**
     * Verifies the signature with tokenKey and reads the account and password claims into a new
     * PO; the password is null when the token lacks that claim. An expired token, and any other
     * parse or signature failure, each become a ServiceException with its own message.
     */
    public static UserLogOnPO jwtTokenAnalysis(String token,String tokenKey){
        UserLogOnPO userLogOnPO = new UserLogOnPO();
        try {
            Claims claims = Jwts.parser().setSigningKey(tokenKey).parseClaimsJws(token).getBody();
            userLogOnPO.setUserRegisterAccount((String) claims.get("userRegisterAccount"));
            userLogOnPO.setUserRegisterPassword((String) claims.get("userRegisterPassword"));
        } catch (ExpiredJwtException e) {
            log.error("客户端登录token已过期,token:{}",token);
            throw new ServiceException("客户端登录token已过期,请重新登录!");
        } catch (Exception e) {
            log.error("客户端登录token异常,token:{}",token);
            throw new ServiceException("客户端登录token异常,请重新登录!");
        }
        return userLogOnPO;
    }
}
