<%@ include file="/init.jsp" %>

<%@ page import="com.liferay.application.list.PanelCategory,
com.liferay.application.list.constants.ApplicationListWebKeys,
com.liferay.portal.kernel.util.JavaConstants,
com.liferay.site.constants.SiteWebKeys,
com.liferay.site.item.selector.criterion.SiteItemSelectorCriterion,
com.liferay.site.util.GroupURLProvider,
com.liferay.site.util.RecentGroupManager,
javax.portlet.PortletRequest" %>

<%
PanelCategory panelCategory = (PanelCategory)request.getAttribute(ApplicationListWebKeys.PANEL_CATEGORY);
GroupURLProvider groupURLProvider = (GroupURLProvider)request.getAttribute(SiteWebKeys.GROUP_URL_PROVIDER);
ItemSelector itemSelector = (ItemSelector)request.getAttribute("ITEM_SELECTOR");
RecentGroupManager recentGroupManager = (RecentGroupManager)request.getAttribute("RECENT_GROUP_MANAGER");

PortletRequest portletRequest = (PortletRequest)request.getAttribute(JavaConstants.JAVAX_PORTLET_REQUEST);

SiteItemSelectorCriterion siteItemSelectorCriterion = new SiteItemSelectorCriterion();

siteItemSelectorCriterion.setDesiredItemSelectorReturnTypes(Collections.<ItemSelectorReturnType>singletonList(new URLItemSelectorReturnType()));
%>

<h3><%= HtmlUtil.escape(panelCategory.getLabel(request.getLocale())) %></h3>

<ul class="recent-sites">
<% for (Group group : recentGroupManager.getRecentGroups(request)) { %>
	<li><a href="<%= groupURLProvider.getGroupURL(group, portletRequest) %>"><%= HtmlUtil.escape(group.getDescriptiveName(request.getLocale())) %></a></li>
<% } %>
</ul>

<a class="item-selector" href="<%= itemSelector.getItemSelectorURL(RequestBackedPortletURLFactoryUtil.create(request), "selectSite", siteItemSelectorCriterion) %>">select-site</a>
