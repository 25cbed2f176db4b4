package com.evbetro.incare.core.web.filter;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 过滤器基类：每个请求只过滤一次，子类实现 doFilterInternal
 */
public abstract class AbstractFilter extends OncePerRequestFilter {

}
