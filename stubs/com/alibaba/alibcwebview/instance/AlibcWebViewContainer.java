package com.alibaba.alibcwebview.instance;

/**
 * Stand-in for the SDK's web view container, registered for "h5" pages; the pages themselves open
 * in ThirdWebViewActivity (see AlibcContainerManager).
 */
public class AlibcWebViewContainer {
}
