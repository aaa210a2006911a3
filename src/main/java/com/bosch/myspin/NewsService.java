package com.bosch.myspin;

/** The cloud's news service. */
public interface NewsService extends BaseService {
}
