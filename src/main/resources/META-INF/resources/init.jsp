<%@ page import="com.liferay.item.selector.ItemSelector,
com.liferay.item.selector.ItemSelectorReturnType,
com.liferay.item.selector.criteria.URLItemSelectorReturnType,
com.liferay.portal.kernel.model.Group,
com.liferay.portal.kernel.model.Layout,
com.liferay.portal.kernel.model.LayoutSet,
com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactoryUtil,
com.liferay.portal.kernel.util.GetterUtil,
com.liferay.portal.kernel.util.HtmlUtil,
java.util.Collections" %>

<%
Object formModelBean = request.getAttribute("liferay-ui:form-navigator:formModelBean");
%>
