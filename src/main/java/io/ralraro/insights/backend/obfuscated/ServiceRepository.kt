/*
 * Loads whole builds (services with their specifications and operations), newest build first.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.Service
import io.ralraro.insights.backend.internal.models.domain.ServiceSpecification
import io.ralraro.insights.backend.internal.models.domain.ServiceSpecificationOperation
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import java.time.LocalDateTime
import java.util.Date
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Repository

@Repository
class ServiceRepository(private val jdbcTemplate: JdbcTemplate) {

    /**
     * Spans every organization and branch; ties on build_ts go to the higher id, and LIMIT caps
     * builds, not specifications.
     */
    fun findServices(owner: String, repoName: String, limit: Int): List<Service> =
        load("owner = ? AND repo_name = ? ORDER BY build_ts DESC, id DESC LIMIT ?", owner, repoName, limit)

    /**
     * BETWEEN includes both ends, compared as UTC times; the CAST lets a null branch bind as text,
     * and null then matches every branch.
     */
    fun findServices(orgId: String, startDate: Date, endDate: Date, branch: String?): List<Service> =
        load(
            "org_id = ? AND build_ts BETWEEN ? AND ? AND (CAST(? AS TEXT) IS NULL OR branch = ?) ORDER BY build_ts DESC, id DESC",
            orgId, DateUtils.toUtc(startDate), DateUtils.toUtc(endDate), branch, branch
        )

    /**
     * where is pasted into the SQL text, so callers pass fixed clauses and send values through
     * args.
     */
    private fun load(where: String, vararg args: Any?): List<Service> {
        val services = jdbcTemplate.query("SELECT * FROM service WHERE $where", { rs, _ ->
            Service(
                rs.getLong("id"), rs.getString("org_id"), rs.getString("owner"), rs.getString("repo_name"),
                rs.getString("branch"), rs.getObject("build_ts", LocalDateTime::class.java), emptyList()
            )
        }, *args)
        // No builds means no second query and no empty array to bind.
        if (services.isEmpty()) return services
        // (service id, specification id, specId, mode) to the operation of that row, if any
        val rows = jdbcTemplate.query(
            """SELECT s.service_id, s.id, s.spec_id, s.mode, o.path, o.method, o.response_code, o.coverage_status, o.count
               FROM service_specification s LEFT JOIN service_specification_operation o ON o.specification_id = s.id
               WHERE s.service_id = ANY (?) ORDER BY s.id""",
            { rs, _ ->
                listOf(rs.getLong("service_id"), rs.getLong("id"), rs.getString("spec_id"), rs.getString("mode")) to
                    rs.getString("path")?.let {
                        // A specification with no operations still gives one LEFT JOIN row with a
                        // null path; it maps to null here, and filterNotNull later leaves it with
                        // an empty operations list.
                        ServiceSpecificationOperation(
                            it, rs.getString("method"), rs.getInt("response_code"),
                            rs.getString("coverage_status"), rs.getInt("count")
                        )
                    }
            },
            services.map { it.id }.toTypedArray()
        )
        // Grouping by the specification key collects its operations, then grouping by service id
        // collects the specifications; groupBy keeps first-seen order, so specifications stay in
        // ascending id order.
        val specifications = rows.groupBy({ it.first }, { it.second })
            .entries.groupBy({ it.key[0] as Long }, { (spec, operations) ->
                ServiceSpecification(spec[2] as String, SpecMode.of(spec[3] as String), operations.filterNotNull())
            })
        // Services keep the newest-first order of the first query.
        return services.map { it.copy(specifications = specifications[it.id].orEmpty()) }
    }
}
