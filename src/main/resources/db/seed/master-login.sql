-- Tenant "tenant_temp": the tenant database Hibernate uses while no tenant is known (anonymous pages,
-- e.g. Spring Security's access-denied message); an empty tenant schema (scripts/services.sh).
INSERT INTO master_tenant (tenant_id, url, username, password) VALUES
	('tenant_temp', 'jdbc:mariadb://127.0.0.1:3307/tenant_temp?useUnicode=true', 'portal', 'portal');
