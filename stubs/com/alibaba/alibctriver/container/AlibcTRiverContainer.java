package com.alibaba.alibctriver.container;

/**
 * Stand-in for the SDK's mini-app container, not a mini-app engine: it is registered for
 * "miniapp" pages, which the stand-in shows as web pages (see AlibcContainerManager).
 */
public class AlibcTRiverContainer {
}
