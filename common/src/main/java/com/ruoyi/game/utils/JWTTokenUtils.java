/*
 * Creates and checks HS512-signed JWTs with a key the caller supplies. createJwtToken signs the
 * given claims with an expiry, and verifyLoginJwtToken parses a token with the same key and copies
 * the login claims into a JwtLoginVO. Every verification failure becomes a
 * CustomIntegerServiceException carrying the TOKEN_EXPIRE code, and requireUserSuperMark further
 * rejects a verified result that has no userSuperMark.
 */
package com.ruoyi.game.utils;

import com.ruoyi.common.core.exception.CustomIntegerServiceException;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.enums.ErrorCodeEnums;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JWTTokenUtils {
    private static final Logger log = LoggerFactory.getLogger(JWTTokenUtils.class);

    public static String createJwtToken(long tokenExpireTimeMillis, String tokenKey, Map<String, Object> map){
        // The expiry is an absolute epoch time in milliseconds, not a duration. It is set after
        // setClaims because setClaims replaces the whole claim set.
        String token = Jwts.builder()
                .signWith(SignatureAlgorithm.HS512, tokenKey)
                .setClaims(map)
                .setExpiration(new Date(tokenExpireTimeMillis))
                .compact();
        return token;
    }


    public static JwtLoginVO verifyLoginJwtToken(String token, String tokenKey){
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        try {
            //得到DefaultJwtParser
            Claims claims = Jwts.parser()
                    .setSigningKey(tokenKey)
                    .parseClaimsJws(token).getBody();
            // An absent claim yields null, while a claim of another type throws
            // ClassCastException, which the generic handler below reports as a token error.
            jwtLoginVO.setUid((String)claims.get("uid"));
            jwtLoginVO.setPid((String)claims.get("pid"));
            jwtLoginVO.setGid((String)claims.get("gid"));
            jwtLoginVO.setC_game_id((String)claims.get("c_game_id"));
            jwtLoginVO.setTestMark((Boolean) claims.get("testMark"));
            jwtLoginVO.setServerVersion((String) claims.get("serverVersion"));
            jwtLoginVO.setUserSuperMark((String) claims.get("userSuperMark"));
            return jwtLoginVO;
        }catch (ExpiredJwtException e){
            //过期
            log.error("用户登录态token已过期,token:{}",token);
            throw new CustomIntegerServiceException(ErrorCodeEnums.TOKEN_EXPIRE.getDesc(), ErrorCodeEnums.TOKEN_EXPIRE.getValue());
        } catch (Exception e) {
            // A bad signature, a malformed token or a wrong claim type all end here with a fixed
            // message but the same code as expiry.
            log.error("用户登录态token错误,token:{}",token);
            throw new CustomIntegerServiceException("用户登录态token错误", ErrorCodeEnums.TOKEN_EXPIRE.getValue());
        }
    }

    /**
     * A request without a token, or whose token lacks the super mark, is refused as a token error.
     */
    public static void requireUserSuperMark(JwtLoginVO jwtLoginVO){
        // This is only a null check, so any non-null value passes.
        if (jwtLoginVO.getUserSuperMark() == null){
            throw new CustomIntegerServiceException("用户登录态token错误", ErrorCodeEnums.TOKEN_EXPIRE.getValue());
        }
    }
}
